/*
 * Tests the customer-facing shop pages. fill() runs after ServerTest.start before every test. It
 * leaves an op, a villager shop named Bob filled by filledShop with three items, and a customer
 * without permissions. Each item has its own 45-slot page: the sold item at 13, the price at 22,
 * Back at 38 and Next at 42. Trades and the Remove Item tool are placed at slot 31. Page moves,
 * purchases and trades all go through click(), which fires an InventoryClickEvent on the
 * customer's open page.
 */
package fr.talsaren.villagershop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ShopScreenTest extends ServerTest
{
	Player admin, customer;
	Entity villager;
	ShopEntity shop;
	
	@BeforeEach
	void fill()
	{
		admin = admin();
		villager = filledShop(admin);
		shop = ShopEntity.getShopEntityByUID(villager.getUniqueId().toString());
		customer = join("Customer", false);
	}
	
	void openWithAccess()
	{
		// Grants the default permission, which the filled shop still requires because no test here
		// changes it.
		customer.addAttachment(plugin, "villagershop.access.default", true);
		open(customer, villager);
	}
	
	@Test
	void openingNeedsTheShopPermission()
	{
		open(customer, villager);
		// Without the permission the customer only gets a message, and no page opens.
		assertEquals("§6§lYou can't access this shop :(", last(customer));
		assertNull(customer.getTopInventory());
		
		openWithAccess();
		Inventory page = customer.getTopInventory();
		assertSame(shop.getShopInventory(0), page);
		assertEquals("Bob", page.getTitle());
		assertEquals(45, page.getSize());
		assertEquals(new ItemStack(Material.DIAMOND), page.getItem(13));
		// A money price is shown as a name tag carrying the amount.
		assertEquals(named(Material.NAME_TAG, 1, "§a§lBuy : §6§l12.5$"), page.getItem(22));
		assertEquals(named(Material.ARROW, 1, "§a§lBack"), page.getItem(38));
		assertEquals(named(Material.ARROW, 1, "§a§lNext"), page.getItem(42));
	}
	
	@Test
	void nextAndBackStopAtBothEnds()
	{
		openWithAccess();
		// Back on the first page stays on page 0. Three Next clicks from page 0 stop at page 2,
		// the last of the three.
		click(customer, 38, InventoryAction.PICKUP_ALL);
		assertSame(shop.getShopInventory(0), customer.getTopInventory());
		for (int i = 0; i < 3; i++)
			click(customer, 42, InventoryAction.PICKUP_ALL);
		assertSame(shop.getShopInventory(2), customer.getTopInventory());
		// The arrow click is cancelled, so the arrow stays on the page while Back moves to page 1.
		assertTrue(click(customer, 38, InventoryAction.PICKUP_ALL).isCancelled());
		assertSame(shop.getShopInventory(1), customer.getTopInventory());
	}
	
	@Test
	void buyingNeedsTheWholePrice()
	{
		openWithAccess();
		VillagerShop.econ.depositPlayer(customer, 12.5);
		click(customer, 22, InventoryAction.PICKUP_ALL);
		// Exactly 12.5 is enough: the balance drops to 0 at once, but the diamond only arrives
		// after a tick.
		assertEquals(0, VillagerShop.econ.getBalance(customer));
		assertEquals(0, count(customer, Material.DIAMOND));
		tick(1);
		assertEquals(1, count(customer, Material.DIAMOND));
		
		// With a balance of 0 the purchase is refused, and neither the money nor the items change.
		click(customer, 22, InventoryAction.PICKUP_ALL);
		assertEquals("§c§lYou don't have enough money", last(customer));
		tick(1);
		assertEquals(0, VillagerShop.econ.getBalance(customer));
		assertEquals(1, count(customer, Material.DIAMOND));
		
		// Fills every empty slot so the bought diamond cannot fit in the inventory.
		for (int slot = 0; slot < customer.getInventory().getSize(); slot++)
			if (customer.getInventory().getItem(slot) == null)
				customer.getInventory().setItem(slot, new ItemStack(Material.CHEST));
		VillagerShop.econ.depositPlayer(customer, 12.5);
		click(customer, 22, InventoryAction.PICKUP_ALL);
		tick(1);
		// The diamond is dropped into the world instead, as the newest entity.
		Item dropped = (Item) world.getEntities().get(world.getEntities().size() - 1);
		assertEquals(new ItemStack(Material.DIAMOND), dropped.getItemStack());
	}
	
	@Test
	void tradingCountsWholeSales()
	{
		openWithAccess();
		// Page 1 sells two breads for three emeralds.
		click(customer, 42, InventoryAction.PICKUP_ALL);
		customer.setItemOnCursor(new ItemStack(Material.DIAMOND, 3));
		assertTrue(click(customer, 31, InventoryAction.PLACE_ALL).isCancelled());
		assertEquals("§c§lPlease trade with the same item(s)", last(customer));
		customer.setItemOnCursor(new ItemStack(Material.EMERALD, 2));
		click(customer, 31, InventoryAction.PLACE_ALL);
		// Two emeralds fall short of one whole sale.
		assertEquals("§c§lYou don't have enough of that item(s)", last(customer));
		
		customer.setItemOnCursor(new ItemStack(Material.EMERALD, 10));
		click(customer, 31, InventoryAction.PLACE_ALL);
		// Ten emeralds pay for three whole sales of three. The one emerald left over stays on the
		// cursor, and 3 × 2 = 6 breads arrive after a tick.
		assertEquals(new ItemStack(Material.EMERALD, 1), customer.getItemOnCursor());
		tick(1);
		assertEquals(6, count(customer, Material.BREAD));
		
		click(customer, 42, InventoryAction.PICKUP_ALL);
		customer.setItemOnCursor(new ItemStack(Material.EMERALD, 2));
		click(customer, 31, InventoryAction.PLACE_ALL);
		// Page 2 sells 25 money for one emerald, so two emeralds give 2 × 25 = 50. The renamed
		// diamond stands for the money, so no diamond is given.
		assertEquals(50, VillagerShop.econ.getBalance(customer));
		tick(1);
		assertEquals(0, count(customer, Material.DIAMOND));
	}
	
	@Test
	void removeItemToolRemovesThePageAndClosesItsViewers()
	{
		openWithAccess();
		open(admin, villager);
		hold(admin, "Remove Item (Place in Shop)");
		admin.setItemOnCursor(admin.getInventory().getItemInMainHand());
		// Placing the tool in the admin's own inventory is left alone and removes nothing.
		InventoryClickEvent own = new InventoryClickEvent(admin, admin.getInventory(), 5, InventoryAction.PLACE_ALL);
		server.getPluginManager().callEvent(own);
		assertFalse(own.isCancelled());
		assertEquals(3, shop.getShopItems().size());
		// Dropped on slot 31 of page 0, the tool removes the diamond item. The bread moves up to
		// page 0, every open page is closed, and itemCount 2 is saved.
		assertTrue(click(admin, 31, InventoryAction.PLACE_ALL).isCancelled());
		assertEquals(2, shop.getShopItems().size());
		assertEquals(new ItemStack(Material.BREAD, 2), shop.getShopItems().get(0).getIs());
		assertEquals(new ItemStack(Material.BREAD, 2), shop.getShopInventory(0).getItem(13));
		assertNull(admin.getTopInventory());
		assertNull(customer.getTopInventory());
		assertEquals(2, saved().getInt("shop.0.itemCount"));
		
		open(admin, villager);
		click(admin, 42, InventoryAction.PICKUP_ALL);
		// The tool also works on a later page: page 1, which now holds the 25 money item, is
		// removed, leaving one item.
		assertTrue(click(admin, 31, InventoryAction.PLACE_ALL).isCancelled());
		assertEquals(1, shop.getShopItems().size());
	}
	
	@Test
	void dragsAndOtherClicksOnAPageAreCancelled()
	{
		openWithAccess();
		InventoryDragEvent drag = new InventoryDragEvent(customer);
		server.getPluginManager().callEvent(drag);
		// Drags and any click action other than the handled ones are cancelled on a shop page. The
		// same action in the customer's own inventory goes through.
		assertTrue(drag.isCancelled());
		assertTrue(click(customer, 13, InventoryAction.MOVE_TO_OTHER_INVENTORY).isCancelled());
		assertTrue(click(customer, 13, InventoryAction.PICKUP_HALF).isCancelled());
		InventoryClickEvent own = new InventoryClickEvent(customer, customer.getInventory(), 5, InventoryAction.PICKUP_HALF);
		server.getPluginManager().callEvent(own);
		assertFalse(own.isCancelled());
	}
}
