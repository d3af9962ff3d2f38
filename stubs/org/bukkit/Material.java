// Stand-in for the Bukkit 1.12 API: the item and block types in use.
package org.bukkit;

public enum Material {
	AIR, ARROW, BREAD, CHEST, DIAMOND, EMERALD, GOLD_INGOT, NAME_TAG
}
