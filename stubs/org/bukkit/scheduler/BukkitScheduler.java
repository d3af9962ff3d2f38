// Stand-in for the Bukkit 1.12 API: runs sync tasks on the server's tick, and async ones on a
// thread of their own.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final List<BukkitTask> tasks = new ArrayList<>();
	private final ExecutorService async = Executors.newSingleThreadExecutor(task -> {
		Thread thread = new Thread(task, "Async task");
		thread.setDaemon(true);
		return thread;
	});
	private long currentTick;

	/** Runs the task on the tick that the delay names; with no delay, on the next tick. */
	public synchronized int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.add(new BukkitTask(plugin, task, true, currentTick + Math.max(1, delay), 0));
		return tasks.size();
	}

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
		return scheduleSyncDelayedTask(plugin, task, 0);
	}

	public synchronized BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
		BukkitTask timer = new BukkitTask(plugin, task, false, currentTick + Math.max(1, delay), period);
		tasks.add(timer);
		return timer;
	}

	public synchronized List<BukkitTask> getPendingTasks() { return new ArrayList<>(tasks); }

	public synchronized void tick() {
		currentTick++;
		for (BukkitTask task : new ArrayList<>(tasks)) {
			if (task.nextRun > currentTick)
				continue;
			if (task.period > 0)
				task.nextRun += task.period;
			else
				tasks.remove(task);
			if (task.isSync())
				task.task.run();
			else
				async.execute(task.task);
		}
	}

	/** Waits for the async tasks handed on so far to finish. */
	public void awaitAsync() throws InterruptedException, ExecutionException {
		async.submit(() -> { }).get();
	}

	public synchronized void shutdown() {
		tasks.clear();
		async.shutdownNow();
	}
}
