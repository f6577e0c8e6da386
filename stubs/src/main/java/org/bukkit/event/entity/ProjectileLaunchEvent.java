// Stand-in for the Bukkit API: a projectile is thrown.
package org.bukkit.event.entity;

import org.bukkit.entity.Snowball;
import org.bukkit.event.Event;

public class ProjectileLaunchEvent extends Event {
	private final Snowball projectile;
	public ProjectileLaunchEvent(Snowball projectile){
		this.projectile = projectile;
	}
	public Snowball getEntity(){
		return projectile;
	}
}
