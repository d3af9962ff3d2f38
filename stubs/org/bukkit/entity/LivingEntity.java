// Stand-in for the Bukkit 1.12 API: a living entity, such as a villager or an armor stand.
package org.bukkit.entity;

import org.bukkit.Location;

public class LivingEntity extends Entity {
	private boolean ai = true;

	public LivingEntity(String name, EntityType type, Location location) {
		super(name, type, location);
	}

	public boolean hasAI() { return ai; }
	public void setAI(boolean ai) { this.ai = ai; }
}
