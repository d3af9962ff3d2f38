// Stand-in server's start: does what a server does with the plug-in, and no more.
package host;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class ServerHost {
	/**
	 * Starts a server over <root>/plugins holding the world: loads the Vault stand-in and the
	 * plug-in from its plugin.yml, then enables both.
	 */
	public static Server start(File root, World world) throws ReflectiveOperationException {
		Server server = new Server();
		Bukkit.setServer(server);
		server.getWorlds().add(world);
		PluginManager manager = server.getPluginManager();
		File pluginsFolder = new File(root, "plugins");
		JavaPlugin vault = manager.loadPlugin(new ByteArrayInputStream("name: Vault\nmain: net.milkbowl.vault.Vault".getBytes(StandardCharsets.UTF_8)), pluginsFolder);
		JavaPlugin plugin = manager.loadPlugin(ServerHost.class.getClassLoader().getResourceAsStream("plugin.yml"), pluginsFolder);
		manager.enablePlugin(vault);
		manager.enablePlugin(plugin);
		return server;
	}

	public static void main(String[] args) throws ReflectiveOperationException {
		Server server = start(new File("target/server"), new World("world"));
		for (int tick = 0; tick < 20; tick++)
			server.tick();
		server.shutdown();
	}
}
