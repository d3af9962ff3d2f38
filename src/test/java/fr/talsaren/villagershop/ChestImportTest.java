/*
 * Tests importing shop items from a chest that importChest places at 3,64,7 and right-clicks with
 * an AddItemToShop ingot. filledShop pairs slot n with slot n+18. The top item is what is sold,
 * and the bottom one is its price: a name tag's name is read as money, and any other item is an
 * item price. A sold item whose name is a number stands for that much money.
 */
package fr.talsaren.villagershop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ChestImportTest extends ServerTest
{
	@Test
	void filledPairsBecomeShopItems()
	{
		Player admin = admin();
		Entity villager = filledShop(admin);
		List<ShopItem> items = ShopEntity.getShopEntityByUID(villager.getUniqueId().toString()).getShopItems();
		// Four top slots are filled but only three items come out, because bread in slot 6 has
		// nothing in slot 24 to price it.
		assertEquals(3, items.size());
		assertTrue(items.get(0).isPriceMoney());
		assertEquals(12.5, items.get(0).getPrice());
		assertEquals(new ItemStack(Material.DIAMOND), items.get(0).getIs());
		assertFalse(items.get(1).isPriceMoney());
		assertEquals(new ItemStack(Material.EMERALD, 3), items.get(1).getPriceItemStack());
		assertFalse(items.get(2).isPriceMoney());
		// The diamond named 25, priced at one emerald, becomes a money item shown as 25$ with a
		// Money lore line.
		assertEquals("§6§o25$", items.get(2).getIs().getItemMeta().getDisplayName());
		assertEquals(Arrays.asList("Money :", "25"), items.get(2).getIs().getItemMeta().getLore());
		// The chest block is removed once it has been read.
		assertEquals(Material.AIR, world.getBlockAt(3, 64, 7).getType());
		
		FileConfiguration saved = saved();
		assertEquals(3, saved.getInt("shop.0.itemCount"));
		assertEquals(12.5, saved.getDouble("shop.0.items.0.price"));
		assertEquals(new ItemStack(Material.EMERALD, 3), saved.getItemStack("shop.0.items.1.priceItemstack"));
	}
	
	@Test
	void anIngotOfNoShopImportsNothingButEmptiesTheChest()
	{
		Player admin = admin();
		Entity villager = shop(admin);
		String tool = "AddItemToShop_" + UUID.randomUUID();
		admin.getInventory().addItem(named(Material.GOLD_INGOT, 1, tool));
		// The ingot names a random UUID that belongs to no shop.
		Chest chest = importChest(admin, tool, 0, new ItemStack(Material.DIAMOND), 18, named(Material.NAME_TAG, 1, "5"));
		// Nothing is imported, yet the chest's slots are still emptied and the block removed.
		assertTrue(ShopEntity.getShopEntityByUID(villager.getUniqueId().toString()).getShopItems().isEmpty());
		assertNull(chest.getBlockInventory().getItem(0));
		assertNull(chest.getBlockInventory().getItem(18));
		assertEquals(Material.AIR, world.getBlockAt(3, 64, 7).getType());
	}
}
