// Stand-in for the Bukkit 1.12 API: the entity types in use.
package org.bukkit.entity;

public enum EntityType {
	ARMOR_STAND, DROPPED_ITEM, ITEM_FRAME, PLAYER, VILLAGER
}
