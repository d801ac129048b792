// Stand-in for WorldEdit 6's Selection: the cuboid between two corners.
package com.sk89q.worldedit.bukkit.selections;

import org.bukkit.Location;

public class Selection {
	private final Location minimum;
	private final Location maximum;

	/**
	 * Here a selection is built directly from two corners in the first corner's world; in
	 * WorldEdit 6 Selection is an interface.
	 */
	public Selection(Location corner, Location other) {
		minimum = new Location(corner.getWorld(), Math.min(corner.getX(), other.getX()), Math.min(corner.getY(), other.getY()), Math.min(corner.getZ(), other.getZ()), 0, 0);
		maximum = new Location(corner.getWorld(), Math.max(corner.getX(), other.getX()), Math.max(corner.getY(), other.getY()), Math.max(corner.getZ(), other.getZ()), 0, 0);
	}
	public int getArea() {
		return (maximum.getBlockX() - minimum.getBlockX() + 1) * (maximum.getBlockY() - minimum.getBlockY() + 1) * (maximum.getBlockZ() - minimum.getBlockZ() + 1);
	}
	public Location getMinimumPoint() {
		return minimum;
	}
	public Location getMaximumPoint() {
		return maximum;
	}
}
