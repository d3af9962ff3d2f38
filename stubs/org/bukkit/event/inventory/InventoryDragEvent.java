// Stand-in for the Bukkit 1.12 API: a drag across the open view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;

public class InventoryDragEvent extends InventoryInteractEvent {
	public InventoryDragEvent(HumanEntity who) {
		super(who);
	}
}
