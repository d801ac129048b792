// Stand-in for Bukkit's Material: the kinds of item that PayWall shows.
package org.bukkit;

public enum Material {
	STAINED_GLASS_PANE, STICK, WOOD_AXE, GOLD_AXE, IRON_AXE, PAPER, BARRIER, AIR
}
