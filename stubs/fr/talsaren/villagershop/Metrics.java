// Stand-in for the bStats v1 metrics engine, which no reachable registry serves: it sends nothing.
package fr.talsaren.villagershop;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics
{
	public Metrics(JavaPlugin plugin)
	{
	}
}
