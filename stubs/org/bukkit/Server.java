// Stand-in for the Bukkit 1.12 API: the server that holds worlds, players and plug-ins, runs
// commands and ticks the scheduler.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final List<World> worlds = new ArrayList<>();
	private final List<Player> players = new ArrayList<>();
	private final PluginManager pluginManager = new PluginManager(this);
	private final ServicesManager servicesManager = new ServicesManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final CommandSender console = new CommandSender("CONSOLE");

	public Server() {
		console.setOp(true);
	}

	public List<World> getWorlds() { return worlds; }
	public List<Player> getOnlinePlayers() { return players; }
	public PluginManager getPluginManager() { return pluginManager; }
	public ServicesManager getServicesManager() { return servicesManager; }
	public BukkitScheduler getScheduler() { return scheduler; }
	public CommandSender getConsoleSender() { return console; }
	public Logger getLogger() { return Logger.getLogger("Minecraft"); }

	public Player getPlayer(String name) {
		for (Player player : players)
			if (player.getName().equals(name))
				return player;
		return null;
	}

	public Player getPlayer(UUID id) {
		for (Player player : players)
			if (player.getUniqueId().equals(id))
				return player;
		return null;
	}

	/** A player logs in: added to the online players, then PlayerJoinEvent is fired. */
	public void join(Player player) {
		players.add(player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
	}

	/** Runs a plug-in's command, or the vanilla give command. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		getLogger().info(sender.getName() + " issued server command: /" + commandLine);
		String[] words = commandLine.split(" ");
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			PluginCommand command = plugin.getCommand(words[0]);
			if (command != null)
				return command.getExecutor().onCommand(sender, command, words[0], args);
		}
		// give <player> <item> [count]: the data value and the NBT are not rendered here
		if (words[0].equals("give") && args.length > 1 && getPlayer(args[0]) != null) {
			Material type = Material.valueOf(args[1].replace("minecraft:", "").toUpperCase());
			getPlayer(args[0]).getInventory().addItem(new ItemStack(type, args.length > 2 ? Integer.parseInt(args[2]) : 1));
			return true;
		}
		return false;
	}

	public void tick() {
		scheduler.tick();
	}

	/** Disables the plug-ins, last loaded first, and stops the scheduler. */
	public void shutdown() {
		List<JavaPlugin> plugins = new ArrayList<>(pluginManager.getPlugins());
		for (int i = plugins.size() - 1; i >= 0; i--)
			pluginManager.disablePlugin(plugins.get(i));
		scheduler.shutdown();
	}
}
