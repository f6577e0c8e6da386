// Stand-in for the Bukkit API: an event handed to the listeners; a cancelled one has no effect.
package org.bukkit.event;

public class Event {
	/**
	 * Every event can be cancelled here. In Bukkit, only events that implement Cancellable can be.
	 */
	private boolean cancelled = false;
	public boolean isCancelled(){
		return cancelled;
	}
	public void setCancelled(boolean cancel){
		cancelled = cancel;
	}
}
