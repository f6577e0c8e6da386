// Stand-in for the Bukkit API: runs repeating tasks by server tick.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private static class Task {
		int id;
		Runnable runnable;
		long nextTick, period;
	}
	private final List<Task> tasks = new ArrayList<Task>();
	private long currentTick = 0;
	private int lastId = 0;
	/**
	 * The plugin argument is ignored here. Bukkit rejects a null or disabled plugin.
	 */
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable runnable, long delay, long period){
		Task task = new Task();
		task.id = ++lastId;
		task.runnable = runnable;
		task.nextTick = currentTick + delay;
		task.period = period;
		tasks.add(task);
		return task.id;
	}
	public void cancelTask(int id){
		for(Task task : new ArrayList<Task>(tasks)){
			if(task.id == id){
				tasks.remove(task);
			}
		}
	}
	// One server tick: runs each task that is due and still scheduled, even if one cancels another.
	public void tick(){
		for(Task task : new ArrayList<Task>(tasks)){
			if(tasks.contains(task) && task.nextTick <= currentTick){
				task.nextTick += task.period;
				task.runnable.run();
			}
		}
		currentTick++;
	}
}
