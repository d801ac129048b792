// Stand-in for Bukkit's Player: prints to the console what the player would see.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Player extends OfflinePlayer implements CommandSender {
	private final Map<String, Object> permissionDefaults;
	private boolean op;
	private Location location;
	private Inventory openInventory;

	public Player(String name, Location location, Map<String, Object> permissionDefaults) {
		super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
		this.location = location;
		this.permissionDefaults = permissionDefaults;
	}
	/**
	 * An operator passes every check here; in Bukkit a permission whose default is false or not op
	 * is still refused to operators.
	 */
	public boolean hasPermission(String name) {
		return op || "true".equals(String.valueOf(permissionDefaults.get(name)));
	}
	public void setOp(boolean op) {
		this.op = op;
	}
	public void sendMessage(String message) {
		System.out.println("[" + getName() + "] " + message);
	}
	public void closeInventory() {
		openInventory = null;
	}
	public void openInventory(Inventory inventory) {
		if(!Bukkit.getServer().isPrimaryThread()) {
			throw new IllegalStateException("Inventory opened off the main thread");
		}
		openInventory = inventory;
		System.out.println("[" + getName() + "] window " + inventory.getTitle());
		for(int slot=0; slot<inventory.getSize(); slot++) {
			ItemStack item = inventory.getItem(slot);
			if(item != null) {
				System.out.println("  " + slot + " " + item.getType() + " " + item.getItemMeta().getDisplayName());
			}
		}
	}
	public Inventory getOpenInventory() {
		return openInventory;
	}
	public World getWorld() {
		return location.getWorld();
	}
	public Location getLocation() {
		return location;
	}
	public boolean teleport(Location location) {
		this.location = location;
		System.out.println("[" + getName() + "] teleported to " + location.getWorld().getName() + " " + location.getX() + " " + location.getY() + " " + location.getZ() + ", yaw " + location.getYaw());
		return true;
	}
}
