// Stand-in for a Minecraft server, the host of Bukkit plug-ins (not Bukkit's code): it makes the worlds "world" and "world_nether",
// registers the WorldEdit and Vault stand-ins, loads the plug-in of plugin.yml and reads console lines
// "<player> <action>" (see README.md), printing what the players see. "stop" or the end of input ends it.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.Selection;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Thread mainThread = Thread.currentThread();
	private final World world = new World("world");
	private final World nether = new World("world_nether");
	private final Map<String, Player> players = new HashMap<String, Player>();

	public PluginManager getPluginManager() {
		return pluginManager;
	}
	public ServicesManager getServicesManager() {
		return servicesManager;
	}
	public BukkitScheduler getScheduler() {
		return scheduler;
	}
	public boolean isPrimaryThread() {
		return Thread.currentThread() == mainThread;
	}
	public World getWorld(String name) {
		return world.getName().equals(name) ? world : nether.getName().equals(name) ? nether : null;
	}
	public OfflinePlayer getOfflinePlayer(UUID id) {
		for(Player player : players.values()) {
			if(player.getUniqueId().equals(id)) {
				return player;
			}
		}
		// Only players who have typed a line during this run are found; a real server also knows
		// players from earlier sessions by their UUID.
		return new OfflinePlayer(id, null);
	}

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		Server server = new Server();
		Bukkit.setServer(server);
		WorldEditPlugin worldEdit = new WorldEditPlugin();
		server.pluginManager.addPlugin("WorldEdit", worldEdit);
		Economy economy = new Economy();
		server.pluginManager.addPlugin("Vault", new Plugin() {});
		server.servicesManager.register(Economy.class, economy);

		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		Set<Object> labels = new HashSet<Object>();
		for(Map.Entry<String, Map<String, Object>> command : ((Map<String, Map<String, Object>>) description.get("commands")).entrySet()) {
			labels.add(command.getKey());
			labels.addAll((List<Object>) command.getValue().get("aliases"));
		}
		Map<String, Object> permissionDefaults = new HashMap<String, Object>();
		for(Map.Entry<String, Map<String, Object>> permission : ((Map<String, Map<String, Object>>) description.get("permissions")).entrySet()) {
			permissionDefaults.put(permission.getKey(), permission.getValue().get("default"));
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
		server.pluginManager.addPlugin((String) description.get("name"), plugin);
		plugin.onEnable();

		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while((line = console.readLine()) != null && !line.trim().equals("stop")) {
			String[] words = line.trim().split(" +");
			if(words.length < 2) {
				continue;
			}
			Player player = server.players.get(words[0]);
			if(player == null) {
				player = new Player(words[0], new Location(server.world, 0, 64, 0, 0, 0), permissionDefaults);
				server.players.put(words[0], player);
			}
			String action = words[1];
			String[] rest = Arrays.copyOfRange(words, 2, words.length);
			Event event = null;
			try {
				// Only labels and aliases from plugin.yml reach the plug-in, matched in lower
				// case; no permission check comes first and the result of onCommand is not read,
				// so no usage line is printed as Bukkit does on false.
				if(action.startsWith("/") && labels.contains(action.substring(1).toLowerCase())) {
					plugin.onCommand(player, new Command(), action.substring(1), rest);
				} else if(action.equals("chat")) {
					event = new AsyncPlayerChatEvent(player, String.join(" ", rest));
				} else if(action.equals("click")) {
					event = new InventoryClickEvent(player, player.getOpenInventory(), Integer.parseInt(rest[0]));
				} else if(action.equals("left") || action.equals("right")) {
					Action click = action.equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK;
					event = new PlayerInteractEvent(player, click, player.getWorld().getBlockAt(Integer.parseInt(rest[0]), Integer.parseInt(rest[1]), Integer.parseInt(rest[2])));
				} else if(action.equals("select")) {
					worldEdit.setSelection(player, new Selection(server.location(rest, 0, 0, player.getWorld()), server.location(rest, 3, 0, player.getWorld())));
				} else if(action.equals("at")) {
					player.teleport(server.location(rest, 0, Float.parseFloat(rest[3]), rest.length > 4 ? server.getWorld(rest[4]) : player.getWorld()));
				} else if(action.equals("money") && rest.length > 0) {
					economy.depositPlayer(player, Double.parseDouble(rest[0]) - economy.getBalance(player.getName()));
				} else if(action.equals("money")) {
					System.out.println("[" + player.getName() + "] balance: " + economy.getBalance(player.getName()));
				} else if(action.equals("op")) {
					player.setOp(true);
				} else {
					System.out.println("Unknown command or action: " + line);
				}
				if(event instanceof AsyncPlayerChatEvent) {
					// chat runs on a thread of its own, as on a real server
					final Event chat = event;
					Thread thread = new Thread(() -> {
						try {
							server.pluginManager.callEvent(chat);
						} catch(ReflectiveOperationException e) {
							e.printStackTrace();
						}
					});
					thread.start();
					// The join makes chat handling finish before the next console line; a real
					// server's main thread does not wait for asynchronous chat.
					thread.join();
				} else if(event != null) {
					server.pluginManager.callEvent(event);
				}
				server.scheduler.runTasks();
				if(event != null) {
					if(event.isCancelled()) {
						System.out.println("(cancelled)");
					} else if(event instanceof AsyncPlayerChatEvent) {
						System.out.println("<" + player.getName() + "> " + String.join(" ", rest));
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		plugin.onDisable();
	}

	private Location location(String[] numbers, int from, float yaw, World in) {
		return new Location(in, Double.parseDouble(numbers[from]), Double.parseDouble(numbers[from + 1]), Double.parseDouble(numbers[from + 2]), yaw, 0);
	}
}
