package fr.talsaren.villagershop;

import java.util.logging.Level;

import org.bukkit.Bukkit;

/**
 * Looks up the newest plugin version in a separate thread
 * and warns when it is newer than this one
 */
public class ThreadCheckUpdate extends Thread
{
	@Override
	public void run()
	{
		VillagerShop.webVersion = Requests.getVersion("villagershop");
		VillagerShop.webURL = Requests.getVersionURL("villagershop");
		
		// Warns only when the fetched version is strictly greater than this one.
		if (VillagerShop.VERSION < VillagerShop.webVersion)
		{
			Bukkit.getLogger().log(Level.WARNING, "An update for VillagerShop is available at "+ VillagerShop.webURL);
		}
	}
}
