// Stand-in for the Bukkit 1.12 API: a plug-in.
package org.bukkit.plugin;

import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
	String getName();
	FileConfiguration getConfig();
	void saveConfig();
}
