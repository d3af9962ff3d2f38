// Stand-in for the Bukkit 1.12 API: what owns an inventory.
package org.bukkit.inventory;

public interface InventoryHolder {
}
