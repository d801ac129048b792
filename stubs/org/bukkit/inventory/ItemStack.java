// Stand-in for Bukkit's ItemStack: two stacks are equal when material, amount, damage and meta are.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final Material type;
	private final int amount;
	private final short damage;
	private ItemMeta meta = new ItemMeta();

	public ItemStack(Material type) {
		this(type, 1);
	}
	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}
	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.damage = damage;
	}
	public Material getType() {
		return type;
	}
	/**
	 * This returns the stored meta itself, so edits to it change the item without setItemMeta;
	 * Bukkit's getItemMeta returns a copy.
	 */
	public ItemMeta getItemMeta() {
		return meta;
	}
	public void setItemMeta(ItemMeta meta) {
		this.meta = meta;
	}
	public boolean equals(Object o) {
		if(!(o instanceof ItemStack)) {
			return false;
		}
		ItemStack other = (ItemStack) o;
		return type == other.type && amount == other.amount && damage == other.damage && meta.equals(other.meta);
	}
	public int hashCode() {
		return Objects.hash(type, amount, damage, meta);
	}
}
