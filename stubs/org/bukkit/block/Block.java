// Stand-in for Bukkit's Block: one block position of a world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;

public class Block {
	private final World world;
	private final int x;
	private final int y;
	private final int z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}
	public int getX() {
		return x;
	}
	public int getY() {
		return y;
	}
	public int getZ() {
		return z;
	}
	public World getWorld() {
		return world;
	}
	/**
	 * Y never changes here; Bukkit's BlockFace also has UP and DOWN.
	 */
	public Block getRelative(BlockFace face) {
		return world.getBlockAt(x + face.modX, y, z + face.modZ);
	}
	public Location getLocation() {
		return new Location(world, x, y, z, 0, 0);
	}
}
