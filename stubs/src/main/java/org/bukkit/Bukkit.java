// Stand-in for the Bukkit API: static access to the one running server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public class Bukkit {
	private static Server server;
	public static void setServer(Server running){
		server = running;
	}
	public static Server getServer(){
		return server;
	}
	public static BukkitScheduler getScheduler(){
		return server.getScheduler();
	}
	public static Collection<Player> getOnlinePlayers(){
		return server.getOnlinePlayers();
	}
}
