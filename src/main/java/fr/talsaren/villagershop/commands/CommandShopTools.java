/*
 * Handles the shoptools command by building eight gold ingots that differ only by display name.
 * Each one is queued for the sender through a delayed task on the main thread. The delays spread
 * delivery from tick 2 to tick 16. Every sender gets the same result whatever arguments are given,
 * and the command always reports success.
 */
package fr.talsaren.villagershop.commands;

import fr.talsaren.villagershop.ThreadGiveItem;
import fr.talsaren.villagershop.VillagerShop;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class CommandShopTools implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Each tool follows the same steps: get the meta, rename it, then set it back. Without the
		// final setItemMeta the new name would not reach the item.
		ItemStack createShop = new ItemStack(Material.GOLD_INGOT);
		ItemMeta createShopMeta = createShop.getItemMeta();
		createShopMeta.setDisplayName("Create Shop");
		createShop.setItemMeta(createShopMeta);
		ItemStack removeShop = new ItemStack(Material.GOLD_INGOT);
		ItemMeta removeShopMeta = removeShop.getItemMeta();
		removeShopMeta.setDisplayName("Remove Shop");
		removeShop.setItemMeta(removeShopMeta);
		ItemStack disableAIShop = new ItemStack(Material.GOLD_INGOT);
		ItemMeta disableAIShopMeta = disableAIShop.getItemMeta();
		disableAIShopMeta.setDisplayName("Disable AI");
		disableAIShop.setItemMeta(disableAIShopMeta);
		ItemStack enableAIShop = new ItemStack(Material.GOLD_INGOT);
		ItemMeta enableAIShopMeta = enableAIShop.getItemMeta();
		enableAIShopMeta.setDisplayName("Enable AI");
		enableAIShop.setItemMeta(enableAIShopMeta);
		ItemStack addItemShop = new ItemStack(Material.GOLD_INGOT);
		ItemMeta addItemShopMeta = addItemShop.getItemMeta();
		addItemShopMeta.setDisplayName("Add Item");
		addItemShop.setItemMeta(addItemShopMeta);
		ItemStack changeNameShop = new ItemStack(Material.GOLD_INGOT);
		ItemMeta changeNameShopMeta = changeNameShop.getItemMeta();
		changeNameShopMeta.setDisplayName("Change Name");
		changeNameShop.setItemMeta(changeNameShopMeta);
		ItemStack changePermissionShop = new ItemStack(Material.GOLD_INGOT);
		ItemMeta changePermissionShopMeta = changePermissionShop.getItemMeta();
		changePermissionShopMeta.setDisplayName("Change Permission");
		changePermissionShop.setItemMeta(changePermissionShopMeta);
		ItemStack removeItemShop = new ItemStack(Material.GOLD_INGOT);
		ItemMeta removeItemShopMeta = removeItemShop.getItemMeta();
		removeItemShopMeta.setDisplayName("Remove Item (Place in Shop)");
		removeItemShop.setItemMeta(removeItemShopMeta);
		// Hand out the tools one by one, two ticks apart
		Bukkit.getScheduler().scheduleSyncDelayedTask(VillagerShop.pl, new ThreadGiveItem(createShop, sender.getName()), 2L);
		Bukkit.getScheduler().scheduleSyncDelayedTask(VillagerShop.pl, new ThreadGiveItem(removeShop, sender.getName()), 4L);
		Bukkit.getScheduler().scheduleSyncDelayedTask(VillagerShop.pl, new ThreadGiveItem(enableAIShop, sender.getName()), 6L);
		Bukkit.getScheduler().scheduleSyncDelayedTask(VillagerShop.pl, new ThreadGiveItem(disableAIShop, sender.getName()), 8L);
		Bukkit.getScheduler().scheduleSyncDelayedTask(VillagerShop.pl, new ThreadGiveItem(addItemShop, sender.getName()), 10L);
		Bukkit.getScheduler().scheduleSyncDelayedTask(VillagerShop.pl, new ThreadGiveItem(changeNameShop, sender.getName()), 12L);
		Bukkit.getScheduler().scheduleSyncDelayedTask(VillagerShop.pl, new ThreadGiveItem(changePermissionShop, sender.getName()), 14L);
		Bukkit.getScheduler().scheduleSyncDelayedTask(VillagerShop.pl, new ThreadGiveItem(removeItemShop, sender.getName()), 16L);
		// Returning true means Bukkit never prints the command's usage text, whatever the
		// arguments.
		return true;
	}
}
