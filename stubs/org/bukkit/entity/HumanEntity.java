// Stand-in for the Bukkit 1.12 API: a human entity, with the inventory it has open and the item on
// its cursor.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class HumanEntity extends LivingEntity {
	private Inventory openInventory;
	private ItemStack cursor;

	public HumanEntity(String name, EntityType type, Location location) {
		super(name, type, location);
	}

	/** The top inventory of the open view, or null when none is open. */
	public Inventory getTopInventory() { return openInventory; }
	public ItemStack getItemOnCursor() { return cursor; }
	public void setItemOnCursor(ItemStack item) { cursor = item; }

	public void openInventory(Inventory inventory) {
		closeInventory();
		openInventory = inventory;
		inventory.getViewers().add(this);
	}

	public void closeInventory() {
		if (openInventory != null)
			openInventory.getViewers().remove(this);
		openInventory = null;
	}
}
