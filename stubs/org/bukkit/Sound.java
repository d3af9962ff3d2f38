// Stand-in for the Bukkit 1.12 API: the sounds the plug-in plays.
package org.bukkit;

public enum Sound {
	BLOCK_WOOD_BUTTON_CLICK_ON, ENTITY_VILLAGER_DEATH, ENTITY_VILLAGER_NO, ENTITY_VILLAGER_TRADING, ENTITY_VILLAGER_YES
}
