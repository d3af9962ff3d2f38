/*
 * Sets up the plugin and saves its shops. On enable it stores the running instance in a static
 * field, reads the config, wires the shoptools command, looks up a Vault economy, registers the
 * event listener and schedules a repeating background update check. Static helpers find an entity
 * by world and chunk, and write every shop entity with its live items back to the config. Both
 * helpers read pl, so they work only after onEnable has set it.
 */
package fr.talsaren.villagershop;

import fr.talsaren.villagershop.commands.CommandShopTools;
import fr.talsaren.villagershop.events.PluginListener;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class VillagerShop extends JavaPlugin {
	/**
	 * Set in onEnable; saveToDisk and the command's scheduled tasks both go through it.
	 */
	public volatile static Plugin pl;
	/**
	 * Stays null when Vault or an economy provider is missing, because nothing acts on
	 * setupEconomy's result.
	 */
	public static Economy econ = null;
	public static final int VERSION = 5;
	public static final String PLUGIN_NAME = "VillagerShop";
	public static int webVersion = 0;
	public static String webURL = "https://www.google.com/";


	@Override
    public void onEnable() {
		// Comes first so that everything started below can already reach the instance through pl.
		VillagerShop.pl = this;
		// Config
		Config.registerConfig(this);
		Config.readConfig(this);
		// Commands
		this.getCommand("shoptools").setExecutor(new CommandShopTools());
		// The boolean result is discarded, so a missing economy does not stop the plugin from
		// enabling.
		setupEconomy();
		// Listener
		getServer().getPluginManager().registerEvents(new PluginListener(), this);
		// Scheduler periods are in ticks at 20 per second: 20*60*30 = 36000 ticks, with the first
		// run 5 ticks after enable.
		Bukkit.getScheduler().runTaskTimerAsynchronously(this, new ThreadCheckUpdate(), 5L, 20L*60L*30L); // check update every 30min
		
		@SuppressWarnings("unused")
		Metrics metrics = new Metrics(this); // Enable metrics engine
    }
    @Override
    public void onDisable() {
    }


	/**
	 * Returns true only when Vault is loaded, an Economy registration exists and its provider is
	 * non-null.
	 */
	private boolean setupEconomy() {
		if (getServer().getPluginManager().getPlugin("Vault") == null) {
			return false;
		}
		RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
		if (rsp == null) {
			return false;
		}
		econ = rsp.getProvider();
		return econ != null;
	}
	/**
	 * Finds the loaded world whose UUID string matches and loads the given chunk so its entities
	 * exist. It then scans every entity in that world, not just the chunk, for a matching UUID
	 * string, and returns null when no world or entity matches.
	 */
	public static Entity getEntityByUID(String worldUID, int chunkX, int chunkZ, String UID) {
		for (int i = 0; i < Bukkit.getWorlds().size(); i++) {
			if (worldUID.equals(Bukkit.getWorlds().get(i).getUID().toString())) {
				Bukkit.getWorlds().get(i).loadChunk(chunkX, chunkZ);
				for (int j = 0; j < Bukkit.getWorlds().get(i).getEntities().size(); j++) {
					if (Bukkit.getWorlds().get(i).getEntities().get(j).getUniqueId().toString().equals(UID)) {
						return Bukkit.getWorlds().get(i).getEntities().get(j);
					}
				}
			}
		}
		return null;
    }
	public static void saveToDisk() {
		pl.getConfig().set("shopCount", ShopEntity.getShopEntitiesCount());
		// Clearing the section first drops old entries for shop indexes beyond the current count.
		pl.getConfig().set("shop", "");
		for (int i = 0; i < ShopEntity.getShopEntitiesCount(); i++) {
			// The first pass counts only non-removed items, so itemCount matches the packed
			// indexes written below.
			int count = 0;
			for (int j = 0; j < ShopEntity.getShopEntities().get(i).getShopItems().size(); j++) {
				if (!ShopEntity.getShopEntities().get(i).getShopItems().get(j).isRemoved()) {
					count++;
				}
			}
			pl.getConfig().set("shop." + i + ".entityUID", ShopEntity.getShopEntities().get(i).getEntityUID());
			pl.getConfig().set("shop." + i + ".worldUID", ShopEntity.getShopEntities().get(i).getWorldUID());
			pl.getConfig().set("shop." + i + ".chunkX", ShopEntity.getShopEntities().get(i).getChunkX());
			pl.getConfig().set("shop." + i + ".chunkZ", ShopEntity.getShopEntities().get(i).getChunkZ());
			pl.getConfig().set("shop." + i + ".guiPermission", ShopEntity.getShopEntities().get(i).getGuiPermission());
			pl.getConfig().set("shop." + i + ".itemCount", count);
			// count is reused as the next free slot, so removed items leave no gaps: items 0, 1
			// (removed) and 2 are stored at 0 and 1.
			count = 0;
			for (int j = 0; j < ShopEntity.getShopEntities().get(i).getShopItems().size(); j++) {
				if (!ShopEntity.getShopEntities().get(i).getShopItems().get(j).isRemoved()) {
					pl.getConfig().set("shop." + i + ".items." + count + ".itemstack", ShopEntity.getShopEntities().get(i).getShopItems().get(j).getIs());
					// Each item gets exactly one of priceItemstack or price, chosen by
					// isPriceMoney.
					if (!ShopEntity.getShopEntities().get(i).getShopItems().get(j).isPriceMoney()) {
						pl.getConfig().set("shop." + i + ".items." + count + ".priceItemstack", ShopEntity.getShopEntities().get(i).getShopItems().get(j).getPriceItemStack());
					} else {
						pl.getConfig().set("shop." + i + ".items." + count + ".price", ShopEntity.getShopEntities().get(i).getShopItems().get(j).getPrice());
					}
					count++;
				}
			}
		}
		pl.saveConfig();
	}
}
