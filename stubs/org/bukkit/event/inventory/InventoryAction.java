// Stand-in for the Bukkit 1.12 API: what a click in an inventory does.
package org.bukkit.event.inventory;

public enum InventoryAction {
	MOVE_TO_OTHER_INVENTORY, PICKUP_ALL, PICKUP_HALF, PICKUP_ONE, PICKUP_SOME, PLACE_ALL, PLACE_ONE, PLACE_SOME
}
