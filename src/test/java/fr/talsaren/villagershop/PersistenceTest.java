/*
 * Checks the config.yml round trip through ServerTest.restart. It shuts the server down, clears
 * the in-memory registry and loads the plug-in again over the same folder and world, so anything
 * found afterwards was read back from disk.
 */
package fr.talsaren.villagershop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class PersistenceTest extends ServerTest
{
	@Test
	void shopsComeBackAfterARestart() throws Exception
	{
		Player admin = admin();
		Entity villager = filledShop(admin);
		// The permission is changed before the restart so that a value other than the default has
		// to survive.
		use(admin, "Change Permission", villager);
		admin.chat("vip");
		tick(1);
		restart();
		
		ShopEntity shop = ShopEntity.getShopEntityByUID(villager.getUniqueId().toString());
		assertEquals("villagershop.access.vip", shop.getGuiPermission());
		List<ShopItem> items = shop.getShopItems();
		assertEquals(3, items.size());
		assertEquals(12.5, items.get(0).getPrice());
		assertEquals(new ItemStack(Material.DIAMOND), items.get(0).getIs());
		assertEquals(new ItemStack(Material.EMERALD, 3), items.get(1).getPriceItemStack());
		assertEquals(Arrays.asList("Money :", "25"), items.get(2).getIs().getItemMeta().getLore());
		
		Player vip = join("Vip", false);
		vip.addAttachment(plugin, "villagershop.access.vip", true);
		open(vip, villager);
		assertSame(shop.getShopInventory(0), vip.getTopInventory());
		// The page title comes from the entity's custom name, Bob.
		assertEquals("Bob", vip.getTopInventory().getTitle());
	}
	
	@Test
	void aShopWhoseEntityIsGoneIsDropped() throws Exception
	{
		Player admin = admin();
		Entity gone = shop(admin), kept = shop(admin);
		// Both shops are saved before this line: gone at index 0 and kept at index 1.
		gone.remove();
		restart();
		
		boolean logged = false;
		for (LogRecord record : log)
			logged |= record.getLevel() == Level.SEVERE && record.getMessage().contains(gone.getUniqueId().toString());
		assertTrue(logged);
		assertNull(ShopEntity.getShopEntityByUID(gone.getUniqueId().toString()));
		// The config is rewritten without the dropped shop. The kept shop moves from index 1 to 0,
		// and shop.1 is no longer set.
		assertEquals(1, saved().getInt("shopCount"));
		assertEquals(kept.getUniqueId().toString(), saved().getString("shop.0.entityUID"));
		assertFalse(saved().isSet("shop.1"));
	}
}
