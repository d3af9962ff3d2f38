// Stand-in for the Bukkit 1.12 API: a YAML configuration file; a dotted path names nested
// sections, and item stacks are kept in their serialized form.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private Map<String, Object> root = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();

	public static FileConfiguration loadConfiguration(File file) {
		FileConfiguration config = new FileConfiguration();
		if (file.exists()) {
			try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
				Map<String, Object> map = new Yaml().load(reader);
				if (map != null)
					config.root = map;
			} catch (IOException e) {
				// Bukkit's YamlConfiguration.loadConfiguration logs a load error and returns the
				// empty configuration, but this stub throws.
				throw new IllegalStateException("Cannot load " + file, e);
			}
		}
		return config;
	}

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(root, writer);
		}
	}

	@SuppressWarnings("unchecked")
	public Object get(String path) {
		Object node = root;
		for (String key : path.split("\\.")) {
			if (!(node instanceof Map))
				return null;
			node = ((Map<String, Object>) node).get(key);
		}
		return node;
	}

	/** Sets a value, making sections along the path; a section replaces any other value there. */
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map))
				section.put(keys[i], new LinkedHashMap<String, Object>());
			section = (Map<String, Object>) section.get(keys[i]);
		}
		section.put(keys[keys.length - 1], value instanceof ItemStack ? ((ItemStack) value).serialize() : value);
	}

	public boolean isSet(String path) { return get(path) != null; }
	public String getString(String path) { return get(path) == null ? null : get(path).toString(); }
	public int getInt(String path) { return get(path) instanceof Number ? ((Number) get(path)).intValue() : 0; }
	public double getDouble(String path) { return get(path) instanceof Number ? ((Number) get(path)).doubleValue() : 0; }

	@SuppressWarnings("unchecked")
	public ItemStack getItemStack(String path) {
		return get(path) instanceof Map ? ItemStack.deserialize((Map<String, Object>) get(path)) : null;
	}

	/**
	 * Defaults are only stored here, and get ignores them until copyDefaults(true); Bukkit's get
	 * falls back to a default for any unset path.
	 */
	public void addDefault(String path, Object value) { defaults.put(path, value); }
	public Options options() { return new Options(); }

	public class Options {
		/** Copies each default whose path is not set. */
		public Options copyDefaults(boolean value) {
			if (value)
				for (Map.Entry<String, Object> entry : defaults.entrySet())
					if (!isSet(entry.getKey()))
						set(entry.getKey(), entry.getValue());
			return this;
		}
	}
}
