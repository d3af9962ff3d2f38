// Stand-in for the Bukkit 1.12 API: a position in a world.
package org.bukkit;

public class Location {
	private final World world;
	private final double x, z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.z = z;
	}

	public World getWorld() { return world; }

	/** Chunks are 16 blocks wide. */
	public Chunk getChunk() {
		return new Chunk((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4);
	}
}
