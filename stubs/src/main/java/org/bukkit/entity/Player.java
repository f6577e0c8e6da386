// Stand-in for the Bukkit API: a player on the server, with its permissions, health, food, level, place and inventory.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.Inventory;

public class Player implements Entity, CommandSender {
	private final String name;
	private final Set<String> permissions;
	private final Inventory inventory = new Inventory();
	private Location location;
	private double health = 20, maxHealth = 20;
	private int foodLevel = 20, level = 0;
	public Player(String name, Set<String> permissions, Location location){
		this.name = name;
		this.permissions = permissions;
		this.location = location;
	}
	public String getName(){
		return name;
	}
	public boolean hasPermission(String permission){
		return permissions.contains(permission);
	}
	public void sendMessage(String message){
		System.out.println("[" + name + "] " + message.replaceAll("\u00a7.", ""));
	}
	public Server getServer(){
		return Bukkit.getServer();
	}
	public Inventory getInventory(){
		return inventory;
	}
	public Location getLocation(){
		return location;
	}
	public World getWorld(){
		return location.getWorld();
	}
	/**
	 * Moves at once and returns nothing; Bukkit's teleport fires a teleport event first and
	 * returns whether it succeeded.
	 */
	public void teleport(Location to){
		location = to;
	}
	public double getHealth(){
		return health;
	}
	public double getMaxHealth(){
		return maxHealth;
	}
	// Health at 0 kills the player, as on a server.
	public void setHealth(double to){
		if(to < 0 || to > maxHealth){
			throw new IllegalArgumentException("Health must be between 0 and " + maxHealth + ", not " + to);
		}
		boolean wasAlive = health > 0;
		health = to;
		if(wasAlive && health == 0){
			Bukkit.getServer().getPluginManager().callEvent(new PlayerDeathEvent(this));
		}
	}
	/**
	 * Takes any value, zero or below included; Bukkit rejects a maximum that is not above zero.
	 */
	public void setMaxHealth(double to){
		maxHealth = to;
		health = Math.min(health, maxHealth);
	}
	public int getFoodLevel(){
		return foodLevel;
	}
	public void setFoodLevel(int to){
		foodLevel = to;
	}
	public int getLevel(){
		return level;
	}
	public void setLevel(int to){
		level = to;
	}
}
