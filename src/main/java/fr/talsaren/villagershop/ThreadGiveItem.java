package fr.talsaren.villagershop;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;

/**
 * Give an item to a player when the scheduler runs it
 */
public class ThreadGiveItem extends Thread
{
	private ItemStack is;
	private String playerName;
	
	/**
	 * General constructor
	 * @param is
	 * @param playerName
	 */
	public ThreadGiveItem(ItemStack is, String playerName)
	{
		this.is = is;
		this.playerName = playerName;
	}
	
	@Override
	public void run()
	{
		// The player is looked up by name when the thread runs. Stacks that addItem cannot fit are
		// dropped at the player's feet.
		for (ItemStack left : Bukkit.getPlayer(playerName).getInventory().addItem(is).values())
			Bukkit.getPlayer(playerName).getWorld().dropItemNaturally(Bukkit.getPlayer(playerName).getLocation(), left);
	}
}
