// Stand-in for the Bukkit API (no registry serves it), written from what PayWall calls: the static door to the running Server.
package org.bukkit;

import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	private static Server server;

	public static Server getServer() {
		return server;
	}
	public static void setServer(Server server) {
		Bukkit.server = server;
	}
	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}
	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}
	public static ItemFactory getItemFactory() {
		return new ItemFactory();
	}
	public static Logger getLogger() {
		return Logger.getLogger("Minecraft");
	}
	/**
	 * The owner is dropped here, unlike Bukkit, where the inventory keeps it as its holder.
	 */
	public static Inventory createInventory(Object owner, int size, String title) {
		return new Inventory(size, title);
	}
	public static World getWorld(String name) {
		return server.getWorld(name);
	}
	public static OfflinePlayer getOfflinePlayer(UUID id) {
		return server.getOfflinePlayer(id);
	}
}
