// Stand-in for the Bukkit 1.12 API: a player acts in the view it has open.
package org.bukkit.event.inventory;

import java.util.List;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public abstract class InventoryInteractEvent extends Event {
	private final HumanEntity who;
	private final Inventory top;

	/** The event keeps the view that is open when it is fired. */
	public InventoryInteractEvent(HumanEntity who) {
		this.who = who;
		top = who.getTopInventory();
	}

	public HumanEntity getWhoClicked() { return who; }
	/** The top inventory of the view. */
	public Inventory getInventory() { return top; }
	public List<HumanEntity> getViewers() { return getInventory().getViewers(); }
}
