// Stand-in for Bukkit's ItemFactory: makes the meta of a new item.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemFactory {
	/**
	 * AIR gets meta here; Bukkit gives null.
	 */
	public ItemMeta getItemMeta(Material material) {
		return new ItemMeta();
	}
}
