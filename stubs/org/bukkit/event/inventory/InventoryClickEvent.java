// Stand-in for the Bukkit 1.12 API: a click on a slot of the open view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
	private final Inventory clicked;
	private final int slot;
	private final InventoryAction action;

	/**
	 * Takes the clicked inventory directly; Bukkit's event takes a view, slot type, raw slot and
	 * click type.
	 */
	public InventoryClickEvent(HumanEntity who, Inventory clicked, int slot, InventoryAction action) {
		super(who);
		this.clicked = clicked;
		this.slot = slot;
		this.action = action;
	}

	public Inventory getClickedInventory() { return clicked; }
	public InventoryAction getAction() { return action; }
	public ItemStack getCurrentItem() { return clicked.getItem(slot); }
	public ItemStack getCursor() { return getWhoClicked().getItemOnCursor(); }
	public void setCursor(ItemStack item) { getWhoClicked().setItemOnCursor(item); }
}
