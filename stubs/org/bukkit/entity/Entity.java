// Stand-in for the Bukkit 1.12 API: an entity of a world, with its custom name and metadata.
package org.bukkit.entity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

public class Entity extends CommandSender {
	private final UUID id = UUID.randomUUID();
	private final EntityType type;
	private final Location location;
	private String customName;
	private boolean customNameVisible;
	private final Map<String, MetadataValue> metadata = new HashMap<>();

	public Entity(String name, EntityType type, Location location) {
		super(name);
		this.type = type;
		this.location = location;
	}

	public UUID getUniqueId() { return id; }
	public EntityType getType() { return type; }
	/**
	 * Returns the stored location itself, while Bukkit returns a new copy.
	 */
	public Location getLocation() { return location; }
	public World getWorld() { return location.getWorld(); }
	public String getCustomName() { return customName; }
	public void setCustomName(String name) { customName = name; }
	public boolean isCustomNameVisible() { return customNameVisible; }
	public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }
	public void remove() { getWorld().getEntities().remove(this); }

	/**
	 * One value per key whatever the plugin; Bukkit keeps one per plugin and removes only the
	 * given plugin's.
	 */
	public void setMetadata(String key, MetadataValue value) { metadata.put(key, value); }
	public boolean hasMetadata(String key) { return metadata.containsKey(key); }
	public void removeMetadata(String key, Plugin plugin) { metadata.remove(key); }

	public List<MetadataValue> getMetadata(String key) {
		return metadata.containsKey(key) ? Collections.singletonList(metadata.get(key)) : Collections.<MetadataValue>emptyList();
	}
}
