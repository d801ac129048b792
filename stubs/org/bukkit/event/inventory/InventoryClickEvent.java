// Stand-in for Bukkit's InventoryClickEvent: a click on a slot of the window a player has open (a negative slot: outside it).
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
	private final Player player;
	private final Inventory inventory;
	private final int slot;

	public InventoryClickEvent(Player player, Inventory inventory, int slot) {
		this.player = player;
		this.inventory = inventory;
		this.slot = slot;
	}
	/**
	 * Not null for outside clicks, unlike Bukkit.
	 */
	public Inventory getClickedInventory() {
		return inventory;
	}
	public ItemStack getCurrentItem() {
		return inventory == null || slot < 0 || slot >= inventory.getSize() ? null : inventory.getItem(slot);
	}
	public Player getWhoClicked() {
		return player;
	}
	public int getSlot() {
		return slot;
	}
}
