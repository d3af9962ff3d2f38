// Stand-in for the Bukkit 1.12 API: a block of a world; a chest keeps its state with the block.
package org.bukkit.block;

import org.bukkit.Material;

public class Block {
	private Material type = Material.AIR;
	private BlockState state = new BlockState();

	public Material getType() { return type; }
	public BlockState getState() { return state; }

	public void setType(Material type) {
		this.type = type;
		state = type == Material.CHEST ? new Chest() : new BlockState();
	}

	/** Turns the block to air; the stand-in drops no item. */
	public boolean breakNaturally() {
		setType(Material.AIR);
		return true;
	}
}
