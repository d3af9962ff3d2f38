// Stand-in for the Bukkit 1.12 API: a scheduled task.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Has no cancel or task id, unlike Bukkit's BukkitTask.
 */
public class BukkitTask {
	private final Plugin owner;
	final Runnable task;
	private final boolean sync;
	long nextRun;
	final long period;

	BukkitTask(Plugin owner, Runnable task, boolean sync, long nextRun, long period) {
		this.owner = owner;
		this.task = task;
		this.sync = sync;
		this.nextRun = nextRun;
		this.period = period;
	}

	public Plugin getOwner() { return owner; }
	public boolean isSync() { return sync; }
}
