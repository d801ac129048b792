// Stand-in for Bukkit's ItemMeta: an item's display name and lore.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Objects;

/**
 * A plain class holding only name and lore, unlike Bukkit's interface.
 */
public class ItemMeta {
	private String displayName;
	private List<String> lore;

	public void setDisplayName(String name) {
		displayName = name;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setLore(List<String> lore) {
		this.lore = lore;
	}
	public boolean equals(Object o) {
		return o instanceof ItemMeta && Objects.equals(displayName, ((ItemMeta) o).displayName) && Objects.equals(lore, ((ItemMeta) o).lore);
	}
	public int hashCode() {
		return Objects.hash(displayName, lore);
	}
}
