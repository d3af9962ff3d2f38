// Stand-in for the Bukkit 1.12 API: a plug-in, with its data folder, config.yml and commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private String name;
	private File dataFolder;
	private FileConfiguration config;
	private final Map<String, PluginCommand> commands = new HashMap<>();

	/** Called by the plug-in manager as it loads the plug-in. */
	public void init(Server server, String name, File dataFolder, Collection<String> commandNames) {
		this.server = server;
		this.name = name;
		this.dataFolder = dataFolder;
		for (String command : commandNames)
			commands.put(command, new PluginCommand());
	}

	public void onEnable() { }
	public void onDisable() { }

	@Override
	public String getName() { return name; }
	public Server getServer() { return server; }
	public PluginCommand getCommand(String name) { return commands.get(name); }

	@Override
	public FileConfiguration getConfig() {
		// Reads only the file in the data folder; Bukkit also sets the jar's own config.yml as
		// defaults.
		if (config == null)
			config = FileConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		return config;
	}

	@Override
	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			server.getLogger().log(Level.SEVERE, "Could not save config.yml of " + name, e);
		}
	}
}
