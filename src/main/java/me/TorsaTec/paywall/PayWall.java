/*
 * Runs a Bukkit plugin that turns WorldEdit selections into paid walls: clicking a wall block
 * charges the clicker through Vault and teleports them beside the wall. Creators build a wall
 * through chest menus, and they fill each missing field by answering in chat. The result is saved
 * as numbered sections 1..amount in a YAML file named after the creator's UUID.
 * reloadBlockDatabase caches every wall block key after each save or delete, so the click handlers
 * check the cache before scanning the files. Per-player state for open create sessions, pending
 * chat prompts, click throttling and cooldowns lives only in memory.
 */
package me.TorsaTec.paywall;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.Selection;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Serves as both the plugin entry point and the listener for its own events; onEnable registers it
 * with the plugin manager.
 */
public class PayWall extends JavaPlugin implements Listener {
	
	/**
	 * Colour strings read from config.yml in onEnable after their & codes are converted. Every
	 * menu title is built from secondary, so inventory clicks are matched against these exact
	 * titles.
	 */
	String prefix;
	String secondary;
	String help;
	
	/**
	 * Open create sessions, kept by openCreate at one per player UUID. Copy-on-write, so onChat
	 * can walk it on the async chat thread while the main thread adds and removes entries.
	 */
	List<createMenu> createDatabase = new CopyOnWriteArrayList<createMenu>();
	/**
	 * Cache of every wall block key in the form x_y_z_world, e.g. 12_64_-3_world, rebuilt from all
	 * files by reloadBlockDatabase; overlapping walls leave duplicate keys.
	 */
	List<String> blocksDatabase = new ArrayList<String>();
	Map<Player, Long> editDatabase = new HashMap<Player, Long>();
	/**
	 * Per player, the last accepted purchase time in milliseconds for each wall, keyed as the data
	 * file name, a dash and the section index.
	 */
	Map<Player, Map<String, Long>> cooldownDatabase = new HashMap<Player, Map<String, Long>>();
	
	/**
	 * Holds one YAML file per creator; onEnable creates it, and reloadBlockDatabase, openDelete
	 * and the click handlers read from it.
	 */
	File folder = new File("plugins/PayWall/playerData");
	/**
	 * Looked up once, when the plugin object is constructed, and used by openCreate and the
	 * finalize click to read the player's selection.
	 */
	WorldEditPlugin WE = (WorldEditPlugin) Bukkit.getPluginManager().getPlugin("WorldEdit");
	/**
	 * Set by setupEconomy; stays null when Vault or an economy provider is missing.
	 */
	Economy econ;
	
	/**
	 * Order matters here. The default config must exist before the colour strings are read, and
	 * the data folder must exist before reloadBlockDatabase lists it. The colour strings must also
	 * be set before the menu items embed them in names and lore.
	 */
	public void onEnable() {
		saveDefaultConfig();
		// mkdir makes only the final directory, so its parent must already exist.
		if(!folder.exists())
			folder.mkdir();
		prefix = makeColors(getConfig().getString("prefix"));
		secondary = makeColors(getConfig().getString("secondary"));
		help = makeColors(getConfig().getString("help"));
		Bukkit.getPluginManager().registerEvents(this, this);
		getLogger().info("PayWall from ExampleDev powered ON!");
		// A missing economy is only logged; enabling continues and econ stays null.
		if(!setupEconomy()) {
			Bukkit.getLogger().severe("You need to add Vault to your server.");
		}
		reloadBlockDatabase();
		//Item Setup
		mainfiller = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 8);
		// Each item below takes its display name and lore from an item meta requested for STICK,
		// which is then applied to its own stack. These stacks are the templates that
		// onInventoryClick compares clicked items against with equals, so changing a name or lore
		// here changes which clicks are recognized.
		ItemMeta mainfillermeta = Bukkit.getItemFactory().getItemMeta(Material.STICK);
		mainfillermeta.setDisplayName(help + "Main Menu");
		mainfiller.setItemMeta(mainfillermeta);
		tutorialfiller = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 8);
		ItemMeta tutorialfillermeta = Bukkit.getItemFactory().getItemMeta(Material.STICK);
		tutorialfillermeta.setDisplayName(help + "Tutorial Menu");
		tutorialfiller.setItemMeta(tutorialfillermeta);
		createfiller = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 8);
		ItemMeta createfillermeta = Bukkit.getItemFactory().getItemMeta(Material.STICK);
		createfillermeta.setDisplayName(help + "Create Menu");
		createfiller.setItemMeta(createfillermeta);
		editfiller = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 8);
		ItemMeta editfillermeta = Bukkit.getItemFactory().getItemMeta(Material.STICK);
		editfillermeta.setDisplayName(help + "Delete Menu");
		editfiller.setItemMeta(editfillermeta);
		tutorial = new ItemStack(Material.WOOD_AXE, 1);
		ItemMeta tutorialmeta = Bukkit.getItemFactory().getItemMeta(Material.STICK);
		tutorialmeta.setDisplayName(secondary + "Tutorial");
		List<String> tutoriallore = new ArrayList<String>();
		tutoriallore.add(help + "Click Me For The Tutorial Menu");
		tutorialmeta.setLore(tutoriallore);
		tutorial.setItemMeta(tutorialmeta);
		create = new ItemStack(Material.GOLD_AXE, 1);
		ItemMeta createmeta = Bukkit.getItemFactory().getItemMeta(Material.STICK);
		createmeta.setDisplayName(secondary + "Create");
		List<String> createlore = new ArrayList<String>();
		createlore.add(help + "Click Me For The Create Menu");
		createmeta.setLore(createlore);
		create.setItemMeta(createmeta);
		delete = new ItemStack(Material.IRON_AXE, 1);
		ItemMeta deletemeta = Bukkit.getItemFactory().getItemMeta(Material.STICK);
		deletemeta.setDisplayName(secondary + "Delete");
		List<String> deletelore = new ArrayList<String>();
		deletelore.add(help + "Click Me For The Delete Menu");
		deletemeta.setLore(deletelore);
		delete.setItemMeta(deletemeta);
		tutorial1 = new ItemStack(Material.PAPER, 1);
		ItemMeta tutorial1meta = Bukkit.getItemFactory().getItemMeta(Material.STICK);
		tutorial1meta.setDisplayName(secondary + "Step 1");
		List<String> tutorial1lore = new ArrayList<String>();
		tutorial1lore.add(help + "Make a WorldEdit selection of the wall.");
		tutorial1meta.setLore(tutorial1lore);
		tutorial1.setItemMeta(tutorial1meta);
		tutorial2 = new ItemStack(Material.PAPER, 1);
		ItemMeta tutorial2meta = Bukkit.getItemFactory().getItemMeta(Material.STICK);
		tutorial2meta.setDisplayName(secondary + "Step 2");
		List<String> tutorial2lore = new ArrayList<String>();
		tutorial2lore.add(help + "Create the paywall with '/paywall create'.");
		tutorial2meta.setLore(tutorial2lore);
		tutorial2.setItemMeta(tutorial2meta);
		tutorial3 = new ItemStack(Material.PAPER, 1);
		ItemMeta tutorial3meta = Bukkit.getItemFactory().getItemMeta(Material.STICK);
		tutorial3meta.setDisplayName(secondary + "Step 3");
		List<String> tutorial3lore = new ArrayList<String>();
		tutorial3lore.add(help + "Delete the paywall at any time with '/paywall delete'.");
		tutorial3meta.setLore(tutorial3lore);
		tutorial3.setItemMeta(tutorial3meta);
		// The four unset panes mark create-menu fields that are still missing; openMenu shows each
		// one only while its field is null.
		nameunset = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 14);
		ItemMeta nameunsetmeta = Bukkit.getItemFactory().getItemMeta(Material.STICK);
		nameunsetmeta.setDisplayName(secondary + "Name");
		List<String> nameunsetlore = new ArrayList<String>();
		nameunsetlore.add(help + "Click to Set The Name.");
		nameunsetlore.add(help + "Example Response: Arena One");
		nameunsetmeta.setLore(nameunsetlore);
		nameunset.setItemMeta(nameunsetmeta);
		priceunset = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 14);
		ItemMeta priceunsetmeta = Bukkit.getItemFactory().getItemMeta(Material.STICK);
		priceunsetmeta.setDisplayName(secondary + "Price");
		List<String> priceunsetlore = new ArrayList<String>();
		priceunsetlore.add(help + "Click to Set The Price.");
		priceunsetlore.add(help + "Example Response: 100");
		priceunsetlore.add(ChatColor.RESET + "Type 0 for no price");
		priceunsetmeta.setLore(priceunsetlore);
		priceunset.setItemMeta(priceunsetmeta);
		typeunset = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 14);
		ItemMeta typeunsetmeta = Bukkit.getItemFactory().getItemMeta(Material.STICK);
		typeunsetmeta.setDisplayName(secondary + "Type");
		List<String> typeunsetlore = new ArrayList<String>();
		typeunsetlore.add(help + "Click to Set The Type.");
		typeunsetlore.add(help + "Example Response: player");
		typeunsetlore.add(ChatColor.RESET + "Types are player/server");
		typeunsetlore.add(ChatColor.RESET + "Player type will deposit spent money into");
		typeunsetlore.add(ChatColor.RESET + "the creator's balance.");
		typeunsetmeta.setLore(typeunsetlore);
		typeunset.setItemMeta(typeunsetmeta);
		cooldownunset = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 14);
		ItemMeta cooldownunsetmeta = Bukkit.getItemFactory().getItemMeta(Material.STICK);
		cooldownunsetmeta.setDisplayName(secondary + "Cooldown");
		List<String> cooldownunsetlore = new ArrayList<String>();
		cooldownunsetlore.add(help + "Click to Set The Cooldown.");
		cooldownunsetlore.add(help + "Example Response: 3600");
		cooldownunsetlore.add(ChatColor.RESET + "Give an amount of time in seconds.");
		cooldownunsetmeta.setLore(cooldownunsetlore);
		cooldownunset.setItemMeta(cooldownunsetmeta);
		// Shown only once all four fields are set; clicking it saves the wall using the player's
		// current facing and the current selection.
		finalizecreate = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 13);
		ItemMeta finalizecreatemeta = Bukkit.getItemFactory().getItemMeta(Material.STICK);
		finalizecreatemeta.setDisplayName(secondary + "Create Paywall");
		List<String> finalizecreatelore = new ArrayList<String>();
		finalizecreatelore.add(help + "Click to Create The Paywall.");
		finalizecreatelore.add(help + "Stand Where The Teleport Should Be!");
		finalizecreatemeta.setLore(finalizecreatelore);
		finalizecreate.setItemMeta(finalizecreatemeta);
		resetcreate = new ItemStack(Material.BARRIER, 1);
		ItemMeta resetcreatemeta = Bukkit.getItemFactory().getItemMeta(Material.STICK);
		resetcreatemeta.setDisplayName(secondary + "Reset Paywall");
		List<String> resetcreatelore = new ArrayList<String>();
		resetcreatelore.add(help + "Click To Reset The Paywall.");
		resetcreatelore.add(help + "This Will Allow You To Set The Values Over.");
		resetcreatemeta.setLore(resetcreatelore);
		resetcreate.setItemMeta(resetcreatemeta);
	}
	public void onDisable() {
		getLogger().info("PayWall from ExampleDev shutting down. Bshzzzzzz");
	}
	/**
	 * Handles /paywall and /pw for players holding paywall.create; console senders and players
	 * without the permission get no reply. No arguments opens the main menu, and one known
	 * argument opens its menu. h, help, ? or an unknown word prints the command list, while two or
	 * more arguments do nothing.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(sender instanceof Player) {
			Player p = (Player) sender;
			if(label.equalsIgnoreCase("paywall") || label.equalsIgnoreCase("pw")) {
				if(p.hasPermission("paywall.create")) {
					boolean explain = false;
					if(args.length==0) {
						openMain(p);
					} else if(args.length==1) {
						if(args[0].equalsIgnoreCase("h") || args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("?")) {
							explain = true;
						} else if(args[0].equalsIgnoreCase("c") || args[0].equalsIgnoreCase("create")) {
							openCreate(p);
						} else if(args[0].equalsIgnoreCase("d") || args[0].equalsIgnoreCase("delete")) {
							openDelete(p);
						} else if(args[0].equalsIgnoreCase("t") || args[0].equalsIgnoreCase("tutorial")) {
							openTutorial(p);
						} else {
							explain = true;
						}
					}
					if(explain == true) {
						p.sendMessage(prefix + " Commands");
						p.sendMessage(secondary + "/paywall" + help + " - Opens the tutorial gui");
						p.sendMessage(secondary + "/paywall create" + help + " - Opens the create gui");
						p.sendMessage(secondary + "/paywall delete" + help + " - Opens the delete gui");
						p.sendMessage(secondary + "/paywall tutorial" + help + " - Opens the tutorial gui");
					}
				}
			}
		}
		return false;
	}
	
	//Items
	ItemStack mainfiller;
	/**
	 * Null until onEnable builds them, so no menu can be opened before then.
	 */
	ItemStack tutorialfiller;
	ItemStack createfiller;
	ItemStack editfiller;
	ItemStack tutorial;
	ItemStack create;
	ItemStack delete;
	ItemStack tutorial1;
	ItemStack tutorial2;
	ItemStack tutorial3;
	ItemStack nameunset;
	ItemStack priceunset;
	ItemStack typeunset;
	ItemStack cooldownunset;
	ItemStack finalizecreate;
	ItemStack resetcreate;
	
	
	//Main
	public void openMain(Player p) {
		// 27 slots make three rows of nine. The filler goes into every slot, then the three
		// buttons take slots 10, 13 and 16 in the middle row.
		Inventory i = Bukkit.createInventory(null, 27, secondary + "PayWall Main"); 
		for(int j=0; j<27; j++) {
			i.setItem(j, mainfiller);
		}
		i.setItem(10, tutorial);
		i.setItem(13, create);
		i.setItem(16, delete);
		p.closeInventory();
		p.openInventory(i);
	}
	
	//Tutorial
	public void openTutorial(Player p) {
		// Same layout as the main menu, with the three step papers; clicks in it are cancelled.
		Inventory i = Bukkit.createInventory(null, 27, secondary + "PayWall Tutorial"); 
		for(int j=0; j<27; j++) {
			i.setItem(j, tutorialfiller);
		}
		i.setItem(10, tutorial1);
		i.setItem(13, tutorial2);
		i.setItem(16, tutorial3);
		p.closeInventory();
		p.openInventory(i);
	}
	
	//Create
	public class createMenu {
		public Player p;
		public String name;
		public String price;
		public String type;
		public String cooldown;
		public void openMenu() {
			// onInventoryClick recognizes the create menu by this title; a field that is already
			// set shows only filler in its slot.
			Inventory i = Bukkit.createInventory(null, 27, secondary + "PayWall Create"); 
			for(int j=0; j<27; j++) {
				i.setItem(j, createfiller);
			}
			if(name==null) {
				i.setItem(9, nameunset);
			}
			if(price==null) {
				i.setItem(10, priceunset);
			}
			if(type==null) {
				i.setItem(11, typeunset);
			}
			if(cooldown==null) {
				i.setItem(12, cooldownunset);
			}
			// The finalize button appears only when no field is null; the reset button in slot 16
			// is always present.
			if(!(name == null) && !(price == null) && !(type == null) && !(cooldown == null)) {
				i.setItem(15, finalizecreate);
			}
			i.setItem(16, resetcreate);
			p.closeInventory();
			p.openInventory(i);
		}
	}
	/**
	 * Requires a WorldEdit selection of at least one block; otherwise it closes the menu and tells
	 * the player. An existing session for the same UUID is reopened with its answers kept, and
	 * otherwise a new one is added. Each chat answer reopens the menu through this method.
	 */
	public void openCreate(Player p) {
		Selection selection = WE.getSelection(p);
		if(selection == null || selection.getArea() < 1) {
			p.closeInventory();
			p.sendMessage(prefix + " First make a WorldEdit selection.");
			return;
		}
		for(createMenu menu : createDatabase) {
			if(menu.p.getUniqueId().toString().equals(p.getUniqueId().toString())) {
				menu.openMenu();
				return;
			}
		}
		createMenu newMenu = new createMenu();
		newMenu.p = p;
		createDatabase.add(newMenu);
		newMenu.openMenu();
	}
	
	//Delete
	public void openDelete(Player p) {
		Inventory inv = Bukkit.createInventory(null, 54, secondary + "PayWalls");
		for(int i=0; i<54; i++) {
			inv.setItem(i, editfiller);
		}
		File file = new File(folder.getPath() + "/" + p.getUniqueId().toString() + ".yml");
		if(!file.exists()) {
			return;
		}
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
		// getInt returns 0 for a missing amount, so in that case the loop adds nothing.
		for(int i=1; i<=config.getInt("amount"); i++) {
			ItemStack item = new ItemStack(Material.PAPER);
			ItemMeta meta = Bukkit.getItemFactory().getItemMeta(Material.PAPER);
			meta.setDisplayName(config.getString(i + ".name"));
			List<String> lore = new ArrayList<String>();
			lore.add(help + "Click me to delete this paywall.");
			meta.setLore(lore);
			item.setItemMeta(meta);
			inv.setItem(i-1, item);
		}
		p.openInventory(inv);
	}
	
	//Events
	@EventHandler
	public void onInventoryClick(InventoryClickEvent e) {
		// Dispatches on the clicked inventory's title, which includes the secondary colour prefix,
		// and cancels the click in every plugin menu so no item can be taken out. A null
		// inventory, as for a click outside the window, or a null title ends handling.
		if(e.getClickedInventory() == null || e.getClickedInventory().getTitle() == null) {
			return;
		}
		if(e.getClickedInventory().getTitle().equalsIgnoreCase(secondary + "PayWall Main")) {
			e.setCancelled(true);
			if(e.getCurrentItem() == null || e.getCurrentItem().getType().equals(Material.AIR)) {
				return;
			}
			// Clicked items are matched to the templates with equals, so type, amount and meta
			// must all agree.
			if(e.getCurrentItem().equals(tutorial)) {
				openTutorial((Player) e.getWhoClicked());
			} else if(e.getCurrentItem().equals(create)) {
				openCreate((Player) e.getWhoClicked());
			} else if(e.getCurrentItem().equals(delete)) {
				openDelete((Player) e.getWhoClicked());
			}
		} else if(e.getClickedInventory().getTitle().equalsIgnoreCase(secondary + "PayWall Tutorial")) {
			e.setCancelled(true);
			if(e.getSlot()<0) {
				openMain((Player) e.getWhoClicked());
			}
		} else if(e.getClickedInventory().getTitle().equalsIgnoreCase(secondary + "PayWall Create")) {
			e.setCancelled(true);
			if(e.getCurrentItem() == null || e.getCurrentItem().getType().equals(Material.AIR)) {
				//Do Nothing
			} else {
				Player p = (Player) e.getWhoClicked();
				if(e.getCurrentItem().equals(nameunset)) {
					askForName(p);
				} else if(e.getCurrentItem().equals(priceunset)) {
					askForPrice(p);
				} else if(e.getCurrentItem().equals(typeunset)) {
					askForType(p);
				} else if(e.getCurrentItem().equals(cooldownunset)) {
					askForCooldown(p);
				} else if(e.getCurrentItem().equals(finalizecreate)) {
					//create
					File file = new File("plugins/PayWall/playerData/" + p.getUniqueId().toString() + ".yml");
					// Loading a file that does not exist yet yields an empty configuration, so a
					// creator's first wall starts from amount 0 and becomes section 1.
					YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
					int amount = 0;
					if(config.contains("amount")) {
						amount = config.getInt("amount");
					}
					// The new wall always takes the next index; for example, amount 2 becomes 3
					// and the wall's values go under section 3.
					amount++;
					config.set("amount", amount);
					// The selection is read again at click time, so it may differ from the one
					// checked when the menu opened.
					Selection selection = WE.getSelection(p);
					List<String> blocksInWall = new ArrayList<String>();
					// Every block in the selection's bounding box is recorded, from min to max
					// inclusive on each axis, so a 3 by 4 by 1 selection gives 12 keys. The world
					// part comes from the player's current world, not from the selection.
					for(int x=selection.getMinimumPoint().getBlockX(); x<=selection.getMaximumPoint().getBlockX(); x++) {
						for(int y=selection.getMinimumPoint().getBlockY(); y<=selection.getMaximumPoint().getBlockY(); y++) { 
							for(int z=selection.getMinimumPoint().getBlockZ(); z<=selection.getMaximumPoint().getBlockZ(); z++) { 
								blocksInWall.add(x + "_" + y + "_" + z + "_" + p.getWorld().getName());
							}
						}
					}
					config.set(amount + ".blocks", blocksInWall);
					// Maps any yaw into -180 to 180 so the ranges below cover every direction: 270
					// gives (270+540)%360-180 = -90 (east), and -370 gives (-10+540)%360-180 = -10
					// (south). The branches then snap yaw to a cardinal facing; on a shared bound
					// such as 45 or -135, the earlier branch wins.
					float yaw = (p.getLocation().getYaw() % 360 + 540) % 360 - 180;
					Block spawnBlock = null;
					// The anchor is the middle of the selection's bottom layer. Integer division
					// truncates toward zero, so x from 10 to 13 gives 11 and x from -3 to 0 gives
					// -1.
					Block middleBlock = p.getWorld().getBlockAt((selection.getMinimumPoint().getBlockX() + selection.getMaximumPoint().getBlockX()) / 2, selection.getMinimumPoint().getBlockY(), (selection.getMinimumPoint().getBlockZ() + selection.getMaximumPoint().getBlockZ()) / 2);
					if((yaw >= 135 && yaw <= 180) || (yaw <= (-135) && yaw >= (-180))) {  // it is a north
						// The teleport block is the neighbour of the middle block on the side the
						// player faces, and the stored yaw turns the teleported player the same
						// way.
						spawnBlock = middleBlock.getRelative(BlockFace.NORTH);
						yaw = 180;
					} else if(yaw <= (-45) && yaw >= (-135)) { //it is facing east
						spawnBlock = middleBlock.getRelative(BlockFace.EAST);
						yaw = -90;
					} else if((yaw <= 0 && yaw >= (-45)) || (yaw <= 45 && yaw >= 0)) { // it is a south
						spawnBlock = middleBlock.getRelative(BlockFace.SOUTH);
						yaw = 0;
					} else if(yaw <= 135 && yaw >= 45) {  //it is facing west
						spawnBlock = middleBlock.getRelative(BlockFace.WEST);
						yaw = 90;
					}
					// Iterates a copy and breaks after the first match, because the matching entry
					// is removed inside the loop.
					List<createMenu> dummy = new ArrayList<createMenu>(createDatabase);
					for(createMenu menu : dummy) {
						if(menu.p.getUniqueId().toString().equals(p.getUniqueId().toString())) {
							config.set(amount + ".name", menu.name);
							config.set(amount + ".price", menu.price);
							config.set(amount + ".type", menu.type);
							config.set(amount + ".cooldown", menu.cooldown);
							// The tp string is x_y_z_world_pitch_yaw, with x and z moved to the
							// block centre. The + 0.5 is added as a number before any text because
							// its left operand is still a double. A block at 10,64,20 with yaw 90
							// gives 10.5_64.0_20.5_world_0_90.
							config.set(amount + ".tp", spawnBlock.getLocation().getX() + 0.5 + "_" + spawnBlock.getLocation().getY() + "_" + (spawnBlock.getLocation().getZ() + 0.5) + "_" + p.getWorld().getName() + "_" + 0 + "_" + (int) yaw);
							createDatabase.remove(menu);
							break;
						}
					}
					try {
						config.save(file);
					} catch(IOException ioe) {
						ioe.printStackTrace();
					}
					// Refreshes the cache so the new wall's blocks respond to clicks at once.
					reloadBlockDatabase();
					p.closeInventory();
					p.sendMessage(prefix + " Successfully created and saved paywall!");
				} else if(e.getCurrentItem().equals(resetcreate)) {
					// Reset matches sessions by player name rather than UUID and removes them;
					// openCreate then starts a blank session.
					List<createMenu> dummy = new ArrayList<createMenu>(createDatabase);
					for(createMenu menu : dummy) {
						if(menu.p.getName().equals(p.getName())) {
							createDatabase.remove(menu);
						}
					}
					openCreate(p);
				}
			}
			if(e.getSlot()<0) {
				openMain((Player) e.getWhoClicked());
			}
		} else if(e.getClickedInventory().getTitle().equalsIgnoreCase(secondary + "PayWalls")) {
			e.setCancelled(true);
			if(e.getSlot()<0) {
				openMain((Player) e.getWhoClicked());
				return;
			}
			if(e.getCurrentItem() == null || e.getCurrentItem().getType().equals(Material.AIR)) {
				//Do Nothing
			} else {
				Player p = (Player) e.getWhoClicked();
				ItemStack item = e.getCurrentItem();
				ItemMeta meta = item.getItemMeta();
				// The clicked paper's display name is the lookup key, and the first section whose
				// name equals it is deleted.
				String name = meta.getDisplayName();
				File file = new File("plugins/PayWall/playerData/" + p.getUniqueId().toString() + ".yml");
				if(!file.exists()) {
					return;
				}
				YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
				for(int i=1; i<=config.getInt("amount"); i++) {
					if(config.getString(i + ".name").equals(name)) {
						// Shift every following paywall down by one slot
						for(int j=i; j<=config.getInt("amount"); j++) {
							// At j = amount the source is section amount + 1, which does not
							// exist, so the top section receives nulls.
							config.set(j + ".name", config.getString((j+1) + ".name"));
							config.set(j + ".type", config.getString((j+1) + ".type"));
							config.set(j + ".price", config.getString((j+1) + ".price"));
							config.set(j + ".cooldown", config.getString((j+1) + ".cooldown"));
							config.set(j + ".tp", config.getString((j+1) + ".tp"));
							config.set(j + ".blocks", config.get((j+1) + ".blocks"));
						}
						// Removing the top section and lowering amount keeps the numbering
						// 1..amount with no gaps. When deleting 2 of 3, section 2 takes section
						// 3's values, section 3 is cleared, and amount drops to 2.
						config.set(config.getInt("amount") + "", null);
						config.set("amount", config.getInt("amount") - 1);
						try {
							config.save(file);
						} catch(IOException ioe) {
							ioe.printStackTrace();
						}
						// Rebuilds the cache and reopens the list so it shows the renumbered
						// walls.
						reloadBlockDatabase();
						openDelete(p);
						return;
					}
				}
			}
		}
	}
	
	/**
	 * Each askFor method puts the player into its prompt set and closes the menu; onChat then
	 * takes the player's next chat message as the answer and reopens the create menu.
	 */
	public void askForName(Player p) {
		askingName.add(p);
		p.closeInventory();
		p.sendMessage(prefix + " Please enter a name in chat.");
	}
	
	/**
	 * onChat reads and changes the prompt sets on the async chat thread, and the askFor methods do
	 * so on the main thread, hence the synchronized wrappers.
	 */
	Set<Player> askingName = Collections.synchronizedSet(new HashSet<Player>());
	public void askForPrice(Player p) {
		askingPrice.add(p);
		p.closeInventory();
		p.sendMessage(prefix + " Please enter a price in chat.");
	}
	Set<Player> askingPrice = Collections.synchronizedSet(new HashSet<Player>());
	public void askForType(Player p) {
		askingType.add(p);
		p.closeInventory();
		p.sendMessage(prefix + " Please enter a type in chat.");
	}
	Set<Player> askingType = Collections.synchronizedSet(new HashSet<Player>());
	public void askForCooldown(Player p) {
		askingCooldown.add(p);
		p.closeInventory();
		p.sendMessage(prefix + " Please enter a cooldown in chat.");
	}
	Set<Player> askingCooldown = Collections.synchronizedSet(new HashSet<Player>());
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		// Only the first set that holds the player is served, checked in the order name, price,
		// type, cooldown. The message is cancelled so the answer is not broadcast. Menus are
		// reopened through runTask because inventories must be opened on the main thread, not on
		// the async chat thread.
		Player p = e.getPlayer();
		if(askingName.contains(p)) {
			e.setCancelled(true);
			String response = e.getMessage();
			for(createMenu menu : createDatabase) {
				if(menu.p.getUniqueId().toString().equals(p.getUniqueId().toString())) {
					menu.name = response;
					askingName.remove(p);
					Bukkit.getScheduler().runTask(this, () -> openCreate(p));
					return;
				}
			}
		} else if(askingPrice.contains(p)) {
			e.setCancelled(true);
			String response = e.getMessage();
			try {
				// Throws if the response is not a whole number
				int value = Integer.valueOf(response);
				// Zero is allowed for a free wall. Negatives and non-integers such as 12.5 or abc
				// are rejected; a rejection also clears the prompt and reopens the menu so the
				// player can click the field again.
				if(value < 0) {
					p.sendMessage(prefix + " Error. Something went wrong.");
					askingPrice.remove(p);
					Bukkit.getScheduler().runTask(this, () -> openCreate(p));
					return;
				}
				for(createMenu menu : createDatabase) {
					if(menu.p.getUniqueId().toString().equals(p.getUniqueId().toString())) {
						// The original text, e.g. 100, is stored and parsed again on each
						// purchase.
						menu.price = response;
						askingPrice.remove(p);
						Bukkit.getScheduler().runTask(this, () -> openCreate(p));
						return;
					}
				}
			} catch(NumberFormatException nfe) {
				p.sendMessage(prefix + " Error. Something went wrong.");
				askingPrice.remove(p);
				Bukkit.getScheduler().runTask(this, () -> openCreate(p));
				return;
			}
		} else if(askingType.contains(p)) {
			e.setCancelled(true);
			String response = e.getMessage();
			// Accepted case-insensitively and stored as typed; the purchase check also ignores
			// case, so Player still pays the creator.
			if(response.equalsIgnoreCase("player") || response.equalsIgnoreCase("server")) {

				for(createMenu menu : createDatabase) {
					if(menu.p.getUniqueId().toString().equals(p.getUniqueId().toString())) {
						menu.type = response;
						askingType.remove(p);
						Bukkit.getScheduler().runTask(this, () -> openCreate(p));
						return;
					}
				}
			} else {
				p.sendMessage(prefix + " Error. Something went wrong.");
				askingType.remove(p);
				Bukkit.getScheduler().runTask(this, () -> openCreate(p));
				return;
			}
		} else if(askingCooldown.contains(p)) {
			e.setCancelled(true);
			String response = e.getMessage();
			try {
				// Throws if the response is not a whole number
				Integer.valueOf(response);
				// Unlike price, any integer passes here, negatives included.
				for(createMenu menu : createDatabase) {
					if(menu.p.getUniqueId().toString().equals(p.getUniqueId().toString())) {
						menu.cooldown = response;
						askingCooldown.remove(p);
						Bukkit.getScheduler().runTask(this, () -> openCreate(p));
						return;
					}
				}
			} catch(NumberFormatException nfe) {
				p.sendMessage(prefix + " Error. Something went wrong.");
				askingCooldown.remove(p);
				Bukkit.getScheduler().runTask(this, () -> openCreate(p));
				return;
			}
		}
	}
	
	/**
	 * Time of the last accepted right-click per player, in milliseconds.
	 */
	Map<Player, Long> rightClickTimer = new HashMap<Player, Long>();
	
	@EventHandler
	public void onBlockClick(PlayerInteractEvent e) {
		// A right-click on a wall block only shows its price, while a left-click by a player with
		// paywall.use buys passage. Both turn the clicked block into the same x_y_z_world key used
		// in the files, and both check the cache before reading any file.
		Player p = e.getPlayer();
		if(e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
			// A player with no entry starts at 0, so the first right-click always passes. A later
			// right-click within 500 ms of the last accepted one is ignored without resetting the
			// timer, whether or not the block belongs to a wall.
			long initial = 0;
			if(rightClickTimer.containsKey(e.getPlayer())) {
				initial = rightClickTimer.get(e.getPlayer());
			}
			if(System.currentTimeMillis() - initial <= 500) {
				return;
			}
			rightClickTimer.put(e.getPlayer(), System.currentTimeMillis());
			String location = e.getClickedBlock().getX() + "_" + e.getClickedBlock().getY() + "_" + e.getClickedBlock().getZ() + "_" + e.getClickedBlock().getWorld().getName();
			if(blocksDatabase.contains(location)) {
				e.setCancelled(true);
				// breaknow ends the inner loop at the first wall that holds the block and makes
				// the outer loop return before the next file, so only one price is shown.
				boolean breaknow = false;
				for(File file : folder.listFiles()) {
					if(breaknow) {
						return;
					}
					YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
					for(int idx=1; idx<=config.getInt("amount") && !breaknow; idx++) {
						List<String> blocks = config.getStringList(idx + ".blocks");
						if(blocks.contains(location)) {
							String price = config.getString(idx + ".price");
							e.getPlayer().sendMessage(prefix + " Left click to open paywall\nPrice: " + secondary + "$" + price + ChatColor.RESET + ".");
							breaknow = true;
						}
					}
				}
				return;
			}
		} else if(e.getAction().equals(Action.LEFT_CLICK_BLOCK) && p.hasPermission("paywall.use")) {
			String location = e.getClickedBlock().getX() + "_" + e.getClickedBlock().getY() + "_" + e.getClickedBlock().getZ() + "_" + e.getClickedBlock().getWorld().getName();
			if(blocksDatabase.contains(location)) {
				boolean breaknow = false;
				for(File file : folder.listFiles()) {
					if(breaknow) {
						return;
					}
					YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
					for(int idx=1; idx<=config.getInt("amount") && !breaknow; idx++) {
						List<String> blocks = config.getStringList(idx + ".blocks");
						if(blocks.contains(location)) {
							e.setCancelled(true);
							// Values are stored as text, so cooldown and price are parsed here;
							// cooldown is in seconds and is compared against milliseconds.
							int cooldown = Integer.valueOf(config.getString(idx + ".cooldown"));
							// If a time is recorded for this player and wall, and cooldown * 1000
							// ms have passed, the time is restamped and the purchase goes on. If
							// the time has not passed, the remaining wait is reported and nothing
							// is charged.
							if(cooldownDatabase.containsKey(p) && cooldownDatabase.get(p) != null && cooldownDatabase.get(p).containsKey(file.getName() + "-" + idx) && cooldownDatabase.get(p).get(file.getName() + "-" + idx) != null) {
								if(cooldownDatabase.containsKey(p) && (System.currentTimeMillis() - cooldownDatabase.get(p).get(file.getName() + "-" + idx)) >= (cooldown*1000)) {
									Map<String, Long> database = null;
									if(cooldownDatabase.containsKey(p)) {
										database = cooldownDatabase.get(p);
									} else {
										database = new HashMap<String, Long>();
									}
									database.put(file.getName() + "-" + idx, System.currentTimeMillis());
									cooldownDatabase.put(p, database);
								} else {
									// The remaining seconds round up: a cooldown of 3600 with
									// 1,000,500 ms elapsed gives ceil(2,599,500 / 1000) = 2600.0.
									long delta = System.currentTimeMillis() - cooldownDatabase.get(p).get(file.getName() + "-" + idx);
									p.sendMessage(prefix + "You must wait " + (Math.ceil((((int) (cooldown * 1000.0) - delta)) / 1000.0) + " more seconds!"));
									return;
								}
							} else {
								// With no recorded time, a null inner map is dropped and replaced,
								// and the purchase time is stamped before the balance check.
								Map<String, Long> database = null;
								if(cooldownDatabase.containsKey(p)) {
									database = cooldownDatabase.get(p);
									if(database == null) {
										cooldownDatabase.remove(p);
									}
								}
								if(database == null) {
									database = new HashMap<String, Long>();
								}
								database.put(file.getName() + "-" + idx, System.currentTimeMillis());
								cooldownDatabase.put(p, database);
							}
							String priceS = config.getString(idx + ".price");
							int price = Integer.valueOf(priceS);
							if(econ.getBalance(e.getPlayer().getName())<price) {
								e.getPlayer().sendMessage(prefix + " You don't have " + secondary + "$" + price);
								// Removing the stamp means a purchase that fails for lack of money
								// does not start the cooldown.
								cooldownDatabase.get(p).remove(file.getName() + "-" + idx);
								return;
							}
							econ.withdrawPlayer(e.getPlayer().getName(), price);
							// Player-type walls pay the creator, whose UUID is the data file's
							// name without .yml; for server-type walls the money is only
							// withdrawn.
							if(config.getString(idx + ".type").equalsIgnoreCase("player")) {
								econ.depositPlayer(Bukkit.getOfflinePlayer(UUID.fromString(file.getName().replace(".yml", ""))), price);
							}
							e.getPlayer().sendMessage(prefix + " Purchased paywall for " + secondary + "$" + price);
							// The new balance is shown truncated to a whole number.
							e.getPlayer().sendMessage("New Balance: $" + ((int) econ.getBalance(e.getPlayer().getName())));
							String blockLoc = config.getString(idx + ".tp");
							// Parses x_y_z_world_pitch_yaw from both ends so a world name may
							// contain underscores: the split with limit 4 keeps world_pitch_yaw
							// whole, and the regex strips its last two parts. The last part
							// becomes the yaw argument and the second-to-last the pitch, so
							// 10.5_64.0_20.5_my_world_0_90 gives world my_world, yaw 90, pitch 0.
							Location loc = new Location(Bukkit.getWorld(blockLoc.split("_", 4)[3].replaceAll("_[^_]*_[^_]*$", "")), Double.valueOf(blockLoc.split("_")[0]), Double.valueOf(blockLoc.split("_")[1]), Double.valueOf(blockLoc.split("_")[2]), Double.valueOf(blockLoc.replaceAll(".*_", "")).longValue(), Double.valueOf(blockLoc.replaceAll(".*_(.*)_.*", "$1")).longValue());
							p.teleport(loc);

						}
					}
				}
				return;
			}
		}
	}
	
	/**
	 * Turns lowercase & codes into Bukkit colour codes, so &aHi becomes green Hi, while uppercase
	 * codes such as &A are left unchanged. The last step swaps each backslash for a space, since
	 * the Java literal is a regex that matches one backslash; a\b becomes a b.
	 */
	public static String makeColors(String s) {
		String replaced = s.replaceAll("&0", ChatColor.BLACK + "")
        .replaceAll("&1", ChatColor.DARK_BLUE + "")
        .replaceAll("&2", ChatColor.DARK_GREEN + "")
        .replaceAll("&3", ChatColor.DARK_AQUA + "")
        .replaceAll("&4", ChatColor.DARK_RED + "")
        .replaceAll("&5", ChatColor.DARK_PURPLE + "")
        .replaceAll("&6", ChatColor.GOLD + "")
        .replaceAll("&7", ChatColor.GRAY + "")
        .replaceAll("&8", ChatColor.DARK_GRAY + "")
        .replaceAll("&9", ChatColor.BLUE + "")
        .replaceAll("&a", ChatColor.GREEN + "")
        .replaceAll("&b", ChatColor.AQUA + "")
        .replaceAll("&c", ChatColor.RED + "")
        .replaceAll("&d", ChatColor.LIGHT_PURPLE + "")
        .replaceAll("&e", ChatColor.YELLOW + "")
        .replaceAll("&f", ChatColor.WHITE + "")
        .replaceAll("&r", ChatColor.RESET + "")
        .replaceAll("&l", ChatColor.BOLD + "")
        .replaceAll("&o", ChatColor.ITALIC + "")
        .replaceAll("&k", ChatColor.MAGIC + "")
        .replaceAll("&m", ChatColor.STRIKETHROUGH + "")
        .replaceAll("&n", ChatColor.UNDERLINE + "")
        .replaceAll("\\\\", " ");
		return replaced;
	}
	
	/**
	 * Clears the cache and refills it from sections 1..amount of every creator file, so it matches
	 * the files after any save or delete.
	 */
	public void reloadBlockDatabase() {
		blocksDatabase.clear();
		for(File file : folder.listFiles()) {
			YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
			for(int idx=1; idx<=config.getInt("amount"); idx++) {
				List<String> blocks = config.getStringList(idx + ".blocks");
				blocksDatabase.addAll(blocks);
			}
		}
	}
	/**
	 * Returns false when Vault is not loaded or no Economy service is registered; on success, econ
	 * holds the registered provider.
	 */
	private boolean setupEconomy()
    {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        return econ != null;
    }

}
