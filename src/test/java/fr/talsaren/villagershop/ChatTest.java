/*
 * Tests the two tools that read the admin's next chat line. After Change Name or Change Permission
 * is used on a shop, that line is kept out of chat and applied a tick later. The player's metadata
 * flag is then cleared, so the following line is ordinary chat again.
 */
package fr.talsaren.villagershop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class ChatTest extends ServerTest
{
	@Test
	void changeNameTakesTheNextChatLine()
	{
		Player admin = admin();
		Entity villager = filledShop(admin);
		ShopEntity shop = ShopEntity.getShopEntityByUID(villager.getUniqueId().toString());
		use(admin, "Change Name", villager);
		admin.chat("&6Gold Shop");
		// The line is held back from chat at once, while the rename only shows after tick(1).
		assertFalse(admin.messages.contains("<Admin> &6Gold Shop"));
		tick(1);
		assertEquals("§6Gold Shop", villager.getCustomName());
		assertTrue(villager.isCustomNameVisible());
		// The rename reaches every page; filledShop gives three pages, so page 2 is the last.
		assertEquals("§6Gold Shop", shop.getShopInventory(2).getTitle());
		assertFalse(admin.hasMetadata("villagershop_changename"));
		assertEquals("§5§lNew shop name : §r§6Gold Shop", last(admin));
		
		use(admin, "Change Name", villager);
		// Typing null clears the name and hides it.
		admin.chat("null");
		tick(1);
		assertEquals("", villager.getCustomName());
		assertFalse(villager.isCustomNameVisible());
		admin.chat("hello");
		// The waiting state has ended, so this line is broadcast normally.
		assertEquals("<Admin> hello", last(admin));
	}
	
	@Test
	void changePermissionGuardsTheShop()
	{
		Player admin = admin();
		Entity villager = filledShop(admin);
		use(admin, "Change Permission", villager);
		// The short name vip is expanded to villagershop.access.vip, and that value is saved.
		admin.chat("vip");
		tick(1);
		assertEquals("§5§lNew shop permission : §b§ovillagershop.access.vip", last(admin));
		assertEquals("villagershop.access.vip", saved().getString("shop.0.guiPermission"));
		
		Player regular = join("Regular", false), vip = join("Vip", false);
		regular.addAttachment(plugin, "villagershop.access.default", true);
		vip.addAttachment(plugin, "villagershop.access.vip", true);
		open(regular, villager);
		open(vip, villager);
		// A player holding only the default permission opens nothing, while the vip player gets
		// page 0.
		assertNull(regular.getTopInventory());
		assertSame(ShopEntity.getShopEntityByUID(villager.getUniqueId().toString()).getShopInventory(0), vip.getTopInventory());
	}
}
