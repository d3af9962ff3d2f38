// Stand-in for the Bukkit 1.12 API: an event; one that a listener cancels keeps the flag for the
// caller to read.
package org.bukkit.event;

public abstract class Event {
	private boolean cancelled;

	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean cancel) { cancelled = cancel; }
}
