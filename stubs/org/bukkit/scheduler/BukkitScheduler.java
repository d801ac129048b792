// Stand-in for Bukkit's BukkitScheduler: tasks handed to the main thread, which the server runs after each console line as a tick would.
package org.bukkit.scheduler;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<Runnable>();

	public void runTask(Plugin plugin, Runnable task) {
		tasks.add(task);
	}
	public void runTasks() {
		Runnable task;
		while((task = tasks.poll()) != null) {
			task.run();
		}
	}
}
