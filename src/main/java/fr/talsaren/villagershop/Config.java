/*
 * Registers the plugin's config defaults and rebuilds the shop registry from the stored config
 * when loading. readConfig walks the "shop.<i>" entries, finds each live entity by world UID,
 * chunk coordinates and entity UID, and builds a ShopEntity from it. It then adds that shop's
 * priced items and registers it in the static ShopEntity list. Entries whose entity cannot be
 * found are logged and not registered, and the data is saved to disk at the end.
 */
package fr.talsaren.villagershop;

import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.java.JavaPlugin;

public class Config
{
	
	/**
	 * Written to the config as the default for the "pluginVersion" key.
	 */
	public static volatile int pluginVersion = 1;
	
	public static void registerConfig(JavaPlugin plugin)
	{
		plugin.getConfig().addDefault("pluginVersion", pluginVersion);
		// Address of the update check (see Requests), empty until set.
		plugin.getConfig().addDefault("updateURL", "");
		// addDefault only fills keys that are missing, and copyDefaults(true) copies them into the
		// live config so that saveConfig writes them to the file.
		plugin.getConfig().options().copyDefaults(true);
		plugin.saveConfig();
	}
	
	/**
	 * Load the shops from the plugin config, skipping shops whose entity can't be found
	 */
	public static void readConfig(JavaPlugin plugin)
	{
		// The bound is read from "shopCount" on every pass, and a missing key reads as 0, so no
		// shops load.
		for (int i=0; i<VillagerShop.pl.getConfig().getInt("shopCount"); i++)
		{
			Entity entity = VillagerShop.getEntityByUID(VillagerShop.pl.getConfig().getString("shop."+ i +".worldUID"), VillagerShop.pl.getConfig().getInt("shop."+ i +".chunkX"), VillagerShop.pl.getConfig().getInt("shop."+ i +".chunkZ"), VillagerShop.pl.getConfig().getString("shop."+ i +".entityUID"));
			if (entity != null)
			{
				ShopEntity se = new ShopEntity(
						VillagerShop.pl.getConfig().getString("shop."+ i +".entityUID"),
						VillagerShop.pl.getConfig().getString("shop."+ i +".worldUID"),
						VillagerShop.pl.getConfig().getInt("shop."+ i +".chunkX"),
						VillagerShop.pl.getConfig().getInt("shop."+ i +".chunkZ")).setGuiPermission(
								VillagerShop.pl.getConfig().getString("shop."+ i +".guiPermission"));
				
				// Items are numbered 0 to itemCount-1 under "shop.<i>.items". An index with
				// neither price key set is skipped and adds nothing.
				for (int j=0; j<VillagerShop.pl.getConfig().getInt("shop."+ i +".itemCount"); j++)
				{
					// An item is priced either in money or in another item stack
					if (VillagerShop.pl.getConfig().isSet("shop."+ i +".items."+ j +".price"))
					{
						// "price" is checked first, so an entry holding both keys becomes a
						// money-priced item.
						se.addShopItems(new ShopItem(
								VillagerShop.pl.getConfig().getItemStack("shop."+ i +".items."+ j +".itemstack"),
								VillagerShop.pl.getConfig().getDouble("shop."+ i +".items."+ j +".price")));
					}
					else
					if (VillagerShop.pl.getConfig().isSet("shop."+ i +".items."+ j +".priceItemstack"))
					{
						se.addShopItems(new ShopItem(
								VillagerShop.pl.getConfig().getItemStack("shop."+ i +".items."+ j +".itemstack"),
								VillagerShop.pl.getConfig().getItemStack("shop."+ i +".items."+ j +".priceItemstack")));
					}
				}
				
				// The shop is registered only once all its items and their pages exist.
				ShopEntity.addShopEntity(se);
			}
			else
			{
				Bukkit.getLogger().log(Level.SEVERE, "A Shop Entity ("+ VillagerShop.pl.getConfig().getString("shop."+ i +".entityUID")+") coudln't be found, this shop has been removed");
			}
			}
		
		// Runs after the loop whether or not any shop loaded.
		VillagerShop.saveToDisk();
	}
	
}
