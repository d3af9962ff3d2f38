// Stand-in for the Bukkit 1.12 API: loads, enables and disables plug-ins, and passes each event to
// the handlers of its exact class.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
	private final Server server;
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	private final Map<Class<?>, List<Object[]>> handlers = new HashMap<>();

	public PluginManager(Server server) {
		this.server = server;
	}

	public Plugin getPlugin(String name) { return plugins.get(name); }
	public Collection<JavaPlugin> getPlugins() { return plugins.values(); }

	/** Reads a plugin.yml: creates its main class, with the data folder <pluginsFolder>/<name> and its commands. */
	public JavaPlugin loadPlugin(InputStream description, File pluginsFolder) throws ReflectiveOperationException {
		Map<String, Object> yml = new Yaml().load(description);
		String name = (String) yml.get("name");
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
		@SuppressWarnings("unchecked")
		Map<String, Object> commands = (Map<String, Object>) yml.getOrDefault("commands", Collections.emptyMap());
		plugin.init(server, name, new File(pluginsFolder, name), commands.keySet());
		plugins.put(name, plugin);
		return plugin;
	}

	public void enablePlugin(JavaPlugin plugin) {
		server.getLogger().info("Enabling " + plugin.getName());
		plugin.onEnable();
	}

	/**
	 * Only calls onDisable; Bukkit also cancels the plug-in's tasks and unregisters its listeners.
	 */
	public void disablePlugin(JavaPlugin plugin) {
		server.getLogger().info("Disabling " + plugin.getName());
		plugin.onDisable();
	}

	/**
	 * Ignores EventHandler priority, so handlers run in registration order; Bukkit sorts them by
	 * priority.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods())
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1)
				handlers.computeIfAbsent(method.getParameterTypes()[0], type -> new ArrayList<>()).add(new Object[] {listener, method});
	}

	public void callEvent(Event event) {
		for (Object[] handler : handlers.getOrDefault(event.getClass(), Collections.emptyList())) {
			try {
				((Method) handler[1]).invoke(handler[0], event);
			} catch (ReflectiveOperationException e) {
				// Rethrows, ending the event, where Bukkit logs the failure and runs the other
				// handlers.
				throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e.getCause());
			}
		}
	}
}
