// Stand-in for the Bukkit 1.12 API: a hanging entity is broken.
package org.bukkit.event.hanging;

import org.bukkit.entity.Hanging;
import org.bukkit.event.Event;

public class HangingBreakEvent extends Event {
	private final Hanging entity;

	public HangingBreakEvent(Hanging entity) {
		this.entity = entity;
	}

	public Hanging getEntity() { return entity; }
}
