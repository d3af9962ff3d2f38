package fr.talsaren.villagershop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Hanging;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.hanging.HangingBreakEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.junit.jupiter.api.Test;

class AdminToolsTest extends ServerTest
{
	@Test
	void shopToolsGivesTheEightIngotsTwoTicksApart()
	{
		Player admin = join("Admin", true);
		admin.performCommand("shoptools");
		tick(15);
		assertEquals(7, count(admin, Material.GOLD_INGOT));
		tick(1);
		List<String> names = new ArrayList<String>();
		// Slots 0 to 7 hold the tools in a fixed order, so the test can compare their display
		// names as one list.
		for (int slot = 0; slot < 8; slot++)
			names.add(admin.getInventory().getItem(slot).getItemMeta().getDisplayName());
		assertEquals(Arrays.asList("Create Shop", "Remove Shop", "Enable AI", "Disable AI", "Add Item", "Change Name", "Change Permission", "Remove Item (Place in Shop)"), names);
	}
	
	@Test
	void createShopRegistersTheEntityOnce()
	{
		Player admin = admin();
		Entity villager = spawn(EntityType.VILLAGER);
		String uid = villager.getUniqueId().toString();
		assertTrue(use(admin, "Create Shop", villager).isCancelled());
		assertNotNull(ShopEntity.getShopEntityByUID(uid));
		assertEquals("§a§l[VillagerShop] Shop created (Entity UID : " + uid + ")", last(admin));
		// Creating a shop gives one chest at once. The ingot named AddItemToShop_ plus the UID
		// only comes a tick later, and hold() throws AssertionError if it is missing.
		assertEquals(1, count(admin, Material.CHEST));
		tick(1);
		hold(admin, "AddItemToShop_" + uid);
		FileConfiguration saved = saved();
		// The new shop is saved at index 0 with villagershop.access.default as its page
		// permission.
		assertEquals(1, saved.getInt("shopCount"));
		assertEquals(uid, saved.getString("shop.0.entityUID"));
		assertEquals("villagershop.access.default", saved.getString("shop.0.guiPermission"));
		
		// A second Create Shop on the same entity is refused, and the registry still holds one
		// shop.
		use(admin, "Create Shop", villager);
		assertEquals("§c§l[VillagerShop] This entity is already a shop!", last(admin));
		assertEquals(1, ShopEntity.getShopEntitiesCount());
	}
	
	@Test
	void addItemGivesAnotherChestAndIngot()
	{
		Player admin = admin();
		Entity villager = shop(admin);
		use(admin, "Add Item", villager);
		tick(1);
		assertEquals(2, count(admin, Material.CHEST));
		// Ten ingots means the eight tools plus one AddItemToShop ingot from shop() and one more
		// from Add Item.
		assertEquals(10, count(admin, Material.GOLD_INGOT));
	}
	
	@Test
	void aiToolsSetTheFlag()
	{
		Player admin = admin();
		LivingEntity villager = (LivingEntity) spawn(EntityType.VILLAGER);
		// The AI tools work on an entity that is not a shop.
		use(admin, "Disable AI", villager);
		assertFalse(villager.hasAI());
		assertEquals("§a§l[VillagerShop] AI disabled for " + villager.getUniqueId(), last(admin));
		use(admin, "Enable AI", villager);
		assertTrue(villager.hasAI());
	}
	
	@Test
	void removeShopUnregistersAndRemovesTheEntity()
	{
		Player admin = admin();
		Entity villager = shop(admin);
		use(admin, "Remove Shop", villager);
		assertNull(ShopEntity.getShopEntityByUID(villager.getUniqueId().toString()));
		assertFalse(world.getEntities().contains(villager));
		// Removing the last shop saves shopCount 0 and takes the entity out of the world.
		assertEquals(0, saved().getInt("shopCount"));
		
		// On an entity that was never a shop, Remove Shop only answers with a message.
		use(admin, "Remove Shop", spawn(EntityType.VILLAGER));
		assertEquals("§c§l[VillagerShop] This entity is not a Shop!", last(admin));
	}
	
	@Test
	void shopsTakeNoDamageAndHangNeverBreaks()
	{
		Player admin = admin();
		Entity shop = shop(admin);
		Hanging frame = (Hanging) spawn(EntityType.ITEM_FRAME);
		// An item frame can be made a shop too, which brings it under the hanging-break rule.
		use(admin, "Create Shop", frame);
		EntityDamageEvent onShop = new EntityDamageEvent(shop), onOther = new EntityDamageEvent(spawn(EntityType.VILLAGER));
		HangingBreakEvent onFrame = new HangingBreakEvent(frame), onOtherFrame = new HangingBreakEvent((Hanging) spawn(EntityType.ITEM_FRAME));
		server.getPluginManager().callEvent(onShop);
		server.getPluginManager().callEvent(onOther);
		server.getPluginManager().callEvent(onFrame);
		server.getPluginManager().callEvent(onOtherFrame);
		// Only events on registered shops are cancelled; the same events on a plain villager and a
		// plain frame go through.
		assertTrue(onShop.isCancelled());
		assertFalse(onOther.isCancelled());
		assertTrue(onFrame.isCancelled());
		assertFalse(onOtherFrame.isCancelled());
	}
	
	@Test
	void armorStandClicksAreHandledLikeOtherEntities()
	{
		Player admin = admin();
		Entity stand = spawn(EntityType.ARMOR_STAND), villager = spawn(EntityType.VILLAGER);
		hold(admin, "Create Shop");
		// The at-entity click makes a shop of the armor stand. The same kind of event on the
		// villager registers nothing, since villagers are handled through the
		// PlayerInteractEntityEvent that use() sends.
		server.getPluginManager().callEvent(new PlayerInteractAtEntityEvent(admin, stand));
		server.getPluginManager().callEvent(new PlayerInteractAtEntityEvent(admin, villager));
		assertNotNull(ShopEntity.getShopEntityByUID(stand.getUniqueId().toString()));
		assertNull(ShopEntity.getShopEntityByUID(villager.getUniqueId().toString()));
	}
}
