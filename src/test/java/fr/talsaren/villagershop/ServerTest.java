package fr.talsaren.villagershop;

import host.ServerHost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server with the plug-in before each test, the way the host starts it.
 */
abstract class ServerTest
{
	@TempDir
	File root;
	final World world = new World("world");
	Server server;
	VillagerShop plugin;
	final List<LogRecord> log = new ArrayList<LogRecord>();
	private final Handler handler = new Handler()
	{
		@Override
		public void publish(LogRecord record)
		{
			log.add(record);
		}
		@Override
		public void flush()
		{
		}
		@Override
		public void close()
		{
		}
	};
	
	@BeforeEach
	void start() throws Exception
	{
		Logger.getLogger("Minecraft").addHandler(handler);
		restart();
	}
	
	@AfterEach
	void stop()
	{
		server.shutdown();
		Logger.getLogger("Minecraft").removeHandler(handler);
	}
	
	/**
	 * What a server restart does: the plug-in is disabled and a new server over the same folder and
	 * world loads it again, with no shop in memory, as in a new JVM.
	 */
	void restart() throws Exception
	{
		if (server != null)
			server.shutdown();
		ShopEntity.getShopEntities().clear();
		server = ServerHost.start(root, world);
		plugin = (VillagerShop) server.getPluginManager().getPlugin("VillagerShop");
	}
	
	void tick(int ticks)
	{
		for (int i = 0; i < ticks; i++)
			server.tick();
	}
	
	FileConfiguration saved()
	{
		return FileConfiguration.loadConfiguration(new File(root, "plugins/VillagerShop/config.yml"));
	}
	
	Player join(String name, boolean op)
	{
		Player player = new Player(name, world);
		player.setOp(op);
		server.join(player);
		return player;
	}
	
	Entity spawn(EntityType type)
	{
		return world.spawnEntity(new Location(world, 40, 64, -20), type);
	}
	
	/** An op who typed /shoptools and has got the eight tools. */
	Player admin()
	{
		Player admin = join("Admin", true);
		admin.performCommand("shoptools");
		tick(16);
		return admin;
	}
	
	/** Swaps the item of that display name into the main hand. */
	void hold(Player player, String name)
	{
		PlayerInventory inventory = player.getInventory();
		for (int slot = 0; slot < inventory.getSize(); slot++)
		{
			ItemStack item = inventory.getItem(slot);
			if (item != null && name.equals(item.getItemMeta().getDisplayName()))
			{
				inventory.setItem(slot, inventory.getItem(0));
				inventory.setItemInMainHand(item);
				return;
			}
		}
		throw new AssertionError(player.getName() + " has no " + name);
	}
	
	/** Right-clicks the entity with the tool of that name. */
	PlayerInteractEntityEvent use(Player player, String tool, Entity entity)
	{
		hold(player, tool);
		PlayerInteractEntityEvent event = new PlayerInteractEntityEvent(player, entity);
		server.getPluginManager().callEvent(event);
		return event;
	}
	
	/** A villager named Bob made a shop with the Create Shop tool, and the AddItemToShop ingot given. */
	Entity shop(Player admin)
	{
		Entity villager = spawn(EntityType.VILLAGER);
		villager.setCustomName("Bob");
		use(admin, "Create Shop", villager);
		tick(1);
		return villager;
	}
	
	/**
	 * Places a chest holding the given slot, item, slot, item... pairs and right-clicks it with the
	 * named AddItemToShop ingot; returns the chest's state.
	 */
	Chest importChest(Player admin, String tool, Object... slotsAndItems)
	{
		Block block = world.getBlockAt(3, 64, 7);
		block.setType(Material.CHEST);
		Chest chest = (Chest) block.getState();
		for (int i = 0; i < slotsAndItems.length; i += 2)
			chest.getBlockInventory().setItem((Integer) slotsAndItems[i], (ItemStack) slotsAndItems[i + 1]);
		hold(admin, tool);
		server.getPluginManager().callEvent(new PlayerInteractEvent(admin, Action.RIGHT_CLICK_BLOCK, block));
		return chest;
	}
	
	/**
	 * A shop filled from a chest: a diamond for 12.5, two breads for 3 emeralds, 25 money for an
	 * emerald, and a half-filled column.
	 */
	Entity filledShop(Player admin)
	{
		Entity villager = shop(admin);
		importChest(admin, "AddItemToShop_" + villager.getUniqueId(),
				0, new ItemStack(Material.DIAMOND), 18, named(Material.NAME_TAG, 1, "12.5"),
				2, new ItemStack(Material.BREAD, 2), 20, new ItemStack(Material.EMERALD, 3),
				4, named(Material.DIAMOND, 1, "25"), 22, new ItemStack(Material.EMERALD),
				6, new ItemStack(Material.BREAD));
		return villager;
	}
	
	/** Right-clicks the entity with an empty hand. */
	void open(Player player, Entity entity)
	{
		if (player.getInventory().getItem(0) != null)
			player.getInventory().addItem(player.getInventory().getItem(0));
		player.getInventory().setItemInMainHand(null);
		server.getPluginManager().callEvent(new PlayerInteractEntityEvent(player, entity));
	}
	
	/** Clicks a slot of the open shop page. */
	InventoryClickEvent click(Player player, int slot, InventoryAction action)
	{
		InventoryClickEvent event = new InventoryClickEvent(player, player.getTopInventory(), slot, action);
		server.getPluginManager().callEvent(event);
		return event;
	}
	
	static ItemStack named(Material type, int amount, String name)
	{
		ItemStack item = new ItemStack(type, amount);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		item.setItemMeta(meta);
		return item;
	}
	
	String last(Player player)
	{
		return player.messages.get(player.messages.size() - 1);
	}
	
	int count(Player player, Material type)
	{
		int count = 0;
		for (int slot = 0; slot < player.getInventory().getSize(); slot++)
			if (player.getInventory().getItem(slot) != null && player.getInventory().getItem(slot).getType() == type)
				count += player.getInventory().getItem(slot).getAmount();
		return count;
	}
}
