/*
 * Checks what enabling the plug-in does on a fresh server. It writes the default config.yml, binds
 * /shoptools to CommandShopTools, takes the economy from Vault's service registration, listens for
 * damage to shops and schedules the update check off the main thread.
 */
package fr.talsaren.villagershop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.talsaren.villagershop.commands.CommandShopTools;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.scheduler.BukkitTask;
import org.junit.jupiter.api.Test;

class StartTest extends ServerTest
{
	@Test
	void enableWiresTheWholePlugin()
	{
		FileConfiguration saved = saved();
		assertEquals(1, saved.getInt("pluginVersion"));
		// updateURL is empty by default. Requests.get then throws, so getVersion gives 0 and
		// getVersionURL gives null.
		assertEquals("", saved.getString("updateURL"));
		assertTrue(plugin.getCommand("shoptools").getExecutor() instanceof CommandShopTools);
		assertSame(server.getServicesManager().getRegistration(Economy.class).getProvider(), VillagerShop.econ);
		
		Entity villager = spawn(EntityType.VILLAGER);
		// The shop is added straight to the registry, without the tool, so the cancelled damage
		// shows that the listener looks the entity up there.
		ShopEntity.addShopEntity(new ShopEntity(villager.getUniqueId().toString(), world.getUID().toString(), 2, -2));
		EntityDamageEvent damage = new EntityDamageEvent(villager);
		server.getPluginManager().callEvent(damage);
		assertTrue(damage.isCancelled());
		
		boolean updateCheck = false;
		// The update check is found as a pending task that the plug-in owns and that does not run
		// on the main thread.
		for (BukkitTask task : server.getScheduler().getPendingTasks())
			updateCheck |= task.getOwner() == plugin && !task.isSync();
		assertTrue(updateCheck);
	}
}
