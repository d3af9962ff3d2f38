// Stand-in for the Bukkit 1.12 API: a chest's state, with its 27 slots.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Chest extends BlockState {
	private final Inventory inventory = new Inventory(27, "Chest");

	public Inventory getBlockInventory() { return inventory; }
}
