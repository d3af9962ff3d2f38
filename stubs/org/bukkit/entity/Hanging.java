// Stand-in for the Bukkit 1.12 API: a hanging entity, such as an item frame.
package org.bukkit.entity;

import org.bukkit.Location;

public class Hanging extends Entity {
	public Hanging(EntityType type, Location location) {
		super(type.name(), type, location);
	}
}
