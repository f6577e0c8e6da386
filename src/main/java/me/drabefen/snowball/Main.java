/*
 * Runs a snowball-fight minigame as a Bukkit plugin: the /sbf command queues players, saves each
 * one's location and inventory, and teleports them to an arena centre read from config.yml. Once
 * the queue reaches the configured minimum, startGame runs a once-a-second countdown that hands
 * out a snowball and sets gameActive when it reaches zero. Hits between participants then cost a
 * fixed two health each. Deaths, quits, disconnects and force stops remove players and restore
 * what was saved, and endGame restores the last participant left. All handlers share the
 * participants list, the two name-keyed restore maps and the gameActive/gameStarting flags, and
 * the other listeners shield participants from ordinary damage, hunger, regeneration, building and
 * non-/sbf commands.
 */
package me.drabefen.snowball;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener{
	/**
	 * Assigned in onEnable, so getMe returns null until the plugin has been enabled.
	 */
	public static Main me;
	/**
	 * Set by the countdown when it reaches zero; cleared by endGame or /sbf stop.
	 */
	public boolean gameActive = false;
	public boolean swag = false;
	/**
	 * Players who are queued or fighting; membership in this list is what every event handler
	 * below tests. A participant who dies is moved to deadParticipants until respawn.
	 */
	public ArrayList<Player> participants = new ArrayList<Player>();
	public ArrayList<Player> deadParticipants = new ArrayList<Player>();
	public Permission setValues = new Permission("sbf.set.all");
	public Permission forceStart = new Permission("sbf.start");
	public Permission forceStop = new Permission("sbf.stop");
	public Permission play = new Permission("sbf.play");
	public Permission full = new Permission("sbf.full");
	public Inventory inventory = null;
	/**
	 * True from a start request until the countdown finishes, finds no participants, or the queue
	 * is kicked.
	 */
	public boolean gameStarting = false;
	/**
	 * Both maps are keyed by player name, filled when a player joins and read back when that
	 * player is restored.
	 */
	public HashMap<String, Location> originalLocations = new HashMap<String, Location>();
	public HashMap<String, SaveInventory> originalInventory = new HashMap<String, SaveInventory>();
	/**
	 * These initialisers read the config while the plugin object is being constructed, before
	 * onEnable can write defaults, so several branches below re-read the config instead of
	 * trusting them.
	 */
	public String world = this.getConfig().getString("World");
	/**
	 * Time is the configured countdown length; timer is the live counter the countdown task
	 * decrements.
	 */
	public int Time = this.getConfig().getInt("Time");
	public int timer = this.getConfig().getInt("Time");
	public int maxLives = this.getConfig().getInt("Lives");
	public int minPlayers = this.getConfig().getInt("Minimum Players");
	public int maxPlayers = this.getConfig().getInt("Maximum Players");
	public String sbf = ChatColor.BLUE + "[" + ChatColor.DARK_GREEN + "SBF" + ChatColor.BLUE + "]" + ChatColor.GRAY + ": " + ChatColor.RESET;
	/**
	 * Id of the repeating countdown task, kept so it can be cancelled by itself or by a new join
	 * or start.
	 */
	int queue = 0;
	public static Main getMe(){
		return me;
	}
	/**
	 * Registers this class as its own listener, publishes the static instance, and writes the
	 * default config when none exists on disk.
	 */
	public void onEnable(){
		System.out.println("Plugin Enabling...");
		this.getServer().getPluginManager().registerEvents(this, this);
		me = this;
		File configFile = new File(this.getDataFolder(),"config.yml");
		if(!configFile.exists()){
			saveDefaultConfig();
		}
		// Only the stored Lives value is reset to 3; the maxLives field keeps the number it read
		// at construction.
		if(maxLives > 10 || maxLives < 1){
			System.out.println("Warning, lives was set to an unsupported number!  Resetting lives to 3.");
			this.getConfig().set("Lives", 3);
			saveConfig();
		}
		System.out.println("Plugin Enabled.");
	}
	/**
	 * Schedules the countdown with no delay and a 20-tick period, and keeps its id in queue so the
	 * task can cancel itself. Callers reset timer to Time and cancel any earlier task first. With
	 * Time = 10, the runs see timer 10, 9, …, 0, so players get the announcement, then the
	 * 5-second notice, and then on the eleventh run a snowball and the start message.
	 */
	public void startGame(final Player player){
		gameStarting = true;
		queue = 
		player.getServer().getScheduler().scheduleSyncRepeatingTask(getMe(), new Runnable(){
			@Override
			public void run(){
				// Counts only participants who are online at this tick; participants who are
				// offline are skipped.
				boolean queued = false;
				for(Player p : Bukkit.getOnlinePlayers()){
					if(participants.contains(p)){
						queued = true;
						// If time is still max
						if(timer == Time){
							p.sendMessage(sbf + (ChatColor.GOLD + "There are enough players and the match will begin in " + Time + " seconds!"));
						}
						// 5 seconds notice
						else if(timer == 5){
							p.sendMessage(sbf + (ChatColor.GOLD + "The game is starting in 5 seconds!"));
						}
						else if(timer <= 0){
							// The first snowball is handed out here; OnThrow keeps it replenished
							// afterwards.
							p.getInventory().addItem(new ItemStack(Material.SNOW_BALL, 1));
							p.sendMessage(sbf + (ChatColor.GOLD + "The game has begun!  Hit other players with your infinite snowballs to eliminate them!"));
						}
					}
				}
				// The timer steps once a second; a queue emptied meanwhile ends the countdown
				if(!queued){
					gameStarting = false;
					Bukkit.getScheduler().cancelTask(queue);
					return;
				}
				if(timer == Time){
					System.out.println("There are enough players and the game will begin!");
				}
				// Reaching zero resets timer for the next match, flips the state flags and stops
				// this task. Any other value is decremented by one.
				if(timer <= 0){
					timer = Time;
					gameActive = true;
					gameStarting = false;
					Bukkit.getScheduler().cancelTask(queue);
				}
				else{
					timer--;
				}
			}
		}, 0L, 20L);
	}
	public void onDisable(){
		System.out.println("Plugin disabling...");
	}
	/**
	 * Callers remove the departing player from participants before calling, so the count covers
	 * only those still in. The match ends when at most one online participant is left.
	 */
	public void endGame(Player player){
		int playersRemaining = 0;
		for(Player allplayers : Bukkit.getOnlinePlayers()){
			if(participants.contains(allplayers)){
				playersRemaining++;
			}
		}
		if(gameActive && playersRemaining <= 1){
			gameActive = false;
			// The leaver is the default winner. If no online participant remains, it stays the
			// leaver and the restore block is skipped. Otherwise the last online participant found
			// wins and gets its location, inventory and 20 health back.
			Player winner = player;
			for(Player allplayers : Bukkit.getOnlinePlayers()){
				if(participants.contains(allplayers)){
					winner = allplayers;
				}
			}
			if(winner != player){
				winner.sendMessage(sbf + (ChatColor.GREEN + "Congragulations on winning the snowball fight!"));
				participants.remove(winner);
				winner.setMaxHealth(20);
				winner.setHealth(20);
				winner.teleport(originalLocations.get(winner.getName()));
				originalLocations.remove(winner.getName());
				originalInventory.get(winner.getName()).Load();
				originalInventory.remove(winner.getName());
			}
			return;
		}
	}
	/**
	 * Only players are handled, and only under the sbf label; anything else ends at the final
	 * return false. Dispatch goes by argument count: 0 shows help, 1 handles the verbs, 2 handles
	 * set center and usage hints, 3 sets numeric values.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		if(sender instanceof Player){
			Player player = (Player) sender;
			int length = args.length;
			if(commandLabel.equalsIgnoreCase("sbf")){
				// If there were no arguments
				if(length == 0){
					player.sendMessage(sbf + ChatColor.GOLD + "Help page for Snowball Fight!");
					player.sendMessage(sbf + ChatColor.GOLD + "Plugin made by Frostpeak");
					player.sendMessage(ChatColor.GRAY + "/sbf help: Displays this page");
					player.sendMessage(ChatColor.GRAY + "/sbf info : Displays information on the plugin.");
					if(player.hasPermission("sbf.set.all")){
						player.sendMessage(ChatColor.GRAY + "/sbf set center  : Sets the center of the snowball arena at your location");
						player.sendMessage(ChatColor.GRAY + "/sbf set lives : Set the number of lives for each game");
						player.sendMessage(ChatColor.GRAY + "/sbf set maxplayers : Set the maximum number of players in a match.");
						player.sendMessage(ChatColor.GRAY + "/sbf set minplayers : Set the minimum players to play a match");
						player.sendMessage(ChatColor.GRAY + "/sbf set time : sets the time that will countdown after the minimum number of players has been reached in a queue.");
					}
					if(player.hasPermission("sbf.start")){
						player.sendMessage(ChatColor.GRAY + "/sbf start : Force starts a snowball fight match.");
					}
					if(player.hasPermission("sbf.stop")){
						player.sendMessage(ChatColor.GRAY + "/sbf stop : Force stops a snowball fight match.");
					}
					if(player.hasPermission("sbf.play")){
						player.sendMessage(ChatColor.GRAY + "/sbf play : Joins the wait queue to play a snowball fight match!");
						player.sendMessage(ChatColor.GRAY + "/sbf quit : Leaves the game or wait match for the snowball fight!");
					}
					// Returning false makes Bukkit also send the command's usage text after this
					// help list.
					return false;
				}
				if(length == 1){
					// The permission checks for start and stop run first, so the later branches
					// that match those verbs only handle permitted players.
					if(args[0].equalsIgnoreCase("start") && !player.hasPermission("sbf.start")){
						player.sendMessage(sbf + (ChatColor.RED + "You do not have permission to start a match!"));
						return false;
					}
					if(args[0].equalsIgnoreCase("stop") && !player.hasPermission("sbf.stop")){
						player.sendMessage(sbf + (ChatColor.RED + "You do not have permission to stop a match!"));
						return false;
					}
					// A fresh force start re-reads Time, cancels any old task and resets timer
					// before startGame schedules a new countdown.
					if(args[0].equalsIgnoreCase("start") && !gameActive && !gameStarting){
						Time = this.getConfig().getInt("Time");
						Bukkit.getScheduler().cancelTask(queue);
						gameStarting = true;
						timer = Time;
					
						player.sendMessage(sbf + (ChatColor.YELLOW + "The game has been force started."));
						Main.getMe().startGame(player);
						return true;
					}
					else if(args[0].equalsIgnoreCase("start")){
						if(gameActive){
							player.sendMessage(sbf + (ChatColor.RED + "Game is already in progress!"));
							return false;
						}
						else{
							// A countdown is already running, so setting timer to 0 makes its next
							// run begin the game. This branch then falls through to the final
							// return false.
							if(gameStarting){
								player.sendMessage(sbf + (ChatColor.RED + "Game has been started without waiting for timer."));
								timer = 0;
							}
						}
					}
					else if(args[0].equalsIgnoreCase("stop") && gameActive){
						player.sendMessage(sbf + (ChatColor.RED + "The game has been force stopped."));
						gameActive = false;
						for(Player p : Bukkit.getOnlinePlayers()){
							if(participants.contains(p)){
								p.teleport(originalLocations.get(p.getName()));
								
								p.sendMessage(sbf + (ChatColor.RED + "The game has been force stopped."));
								originalInventory.get(p.getName()).Load();
								originalInventory.remove(p.getName());
								originalLocations.remove(p.getName());
								p.setMaxHealth(20);
								p.setHealth(20);
								participants.remove(p);
							}
						}
						return true;
					}
					else if(args[0].equalsIgnoreCase("stop") && !gameActive && !gameStarting){
						player.sendMessage(sbf+ (ChatColor.RED + "There is no game in progress."));
						return false;
					}
					else if(args[0].equalsIgnoreCase("stop") && !gameActive && gameStarting && player.hasPermission("sbf.stop")){
						player.sendMessage(sbf + (ChatColor.RED + "You have kicked all players from the queue."));
						gameStarting = false;
						for(Player p : Bukkit.getOnlinePlayers()){
							if(participants.contains(p)){
								p.teleport(originalLocations.get(p.getName()));
								
								p.sendMessage(sbf + (ChatColor.RED + "The game has been force stopped."));
								originalInventory.get(p.getName()).Load();
								originalInventory.remove(p.getName());
								originalLocations.remove(p.getName());
								p.setMaxHealth(20);
								p.setHealth(20);
								participants.remove(p);
							}
						}
						return true;
					}
					else if(args[0].equalsIgnoreCase("help")){
						player.sendMessage(sbf + ChatColor.GOLD + "Help page for Snowball Fight!");
						player.sendMessage(sbf + ChatColor.GOLD + "Plugin made by Frostpeak!");
						player.sendMessage(ChatColor.GRAY + "/sbf help: Displays this page");
						player.sendMessage(ChatColor.GRAY + "/sbf info : Displays information on the plugin.");
						if(player.hasPermission("sbf.set.all")){
							player.sendMessage(ChatColor.GRAY + "/sbf set center  : Sets the center of the snowball arena at your location");
							player.sendMessage(ChatColor.GRAY + "/sbf set lives : Set the number of lives for each game");
							player.sendMessage(ChatColor.GRAY + "/sbf set maxplayers : Set the maximum number of players in a match.");
							player.sendMessage(ChatColor.GRAY + "/sbf set minplayers : Set the minimum players to play a match");
							player.sendMessage("/sbf set time : Set the time before match starts after the minimum players has been reached.");
						}
						if(player.hasPermission("sbf.start")){
							player.sendMessage(ChatColor.GRAY + "/sbf start : Force starts a snowball fight match.");
						}
						if(player.hasPermission("sbf.stop")){
							player.sendMessage(ChatColor.GRAY + "/sbf stop : Force stops a snowball fight match.");
						}
						if(player.hasPermission("sbf.play")){
							player.sendMessage(ChatColor.GRAY + "/sbf play : Joins the wait queue to play a snowball fight match!");
							player.sendMessage(ChatColor.GRAY + "/sbf quit : Leaves the game or wait match for the snowball fight!");
						}
						return true;
					}
					else if(args[0].equalsIgnoreCase("info")){
						player.sendMessage(sbf + (ChatColor.GREEN + "Version 1.0 Release"));
						player.sendMessage(sbf + (ChatColor.GREEN + "Made by Frostpeak!"));
						return true;
					}
					else if(args[0].equalsIgnoreCase("play") || args[0].equalsIgnoreCase("join")){
						// The maximum is re-read so /sbf set maxplayers takes effect without a
						// reload; holders of sbf.full may join past it.
						maxPlayers = this.getConfig().getInt("Maximum Players");
						if(!player.hasPermission("sbf.play")){
							player.sendMessage(sbf + ChatColor.RED + "You do not have permission to play!");
							return false;
						}
						if(participants.contains(player)){
							player.sendMessage(sbf + (ChatColor.RED + "You were already in the wait queue!"));
							return false;
						}
						if(gameActive){
							player.sendMessage(sbf + (ChatColor.RED + "The game has already started!"));
							return false;
						}
						if(participants.size() >= maxPlayers && !player.hasPermission("sbf.full")){
							player.sendMessage(sbf + (ChatColor.RED + "The match is full!"));
							return false;
						}
						else{
							// The arena world and coordinates come from the Arena_Center keys
							// written by /sbf set center; the decimals stored there are read back
							// with getInt.
							world = this.getConfig().getString("Arena_Center.World");
							// Error checking for world
							if(Bukkit.getServer().getWorld(world) == null){
								player.sendMessage(sbf + (ChatColor.RED + "World not properly defined in config!"));
								System.out.println("[SnowBallFight]: ERROR! world does not exist!");
								return true;
							}
							int ArenaX = this.getConfig().getInt("Arena_Center.X");
							int ArenaY = this.getConfig().getInt("Arena_Center.Y");
							int ArenaZ = this.getConfig().getInt("Arena_Center.Z");
							Location arena = new Location(Bukkit.getServer().getWorld(world), ArenaX, ArenaY, ArenaZ);
							
							// Any running countdown is cancelled and timer is reset, so every join
							// restarts the countdown from Time.
							Bukkit.getScheduler().cancelTask(queue);
							participants.add(player);
							// The inventory and location must be saved before the inventory is
							// cleared and the player is teleported, or there would be nothing to
							// restore later.
							originalInventory.put(player.getName(), new SaveInventory(player));
							Time = Main.getMe().getConfig().getInt("Time");
							timer = Time;
							originalLocations.put(player.getName(), player.getLocation());
							// Health is twice the lives because each snowball hit removes 2
							// health. For example, Lives = 3 gives 6 health, which is three hits.
							player.setMaxHealth(this.getConfig().getDouble("Lives")*2);
							player.setHealth(this.getConfig().getDouble("Lives")*2);
							player.setFoodLevel(Integer.MAX_VALUE);
							player.getInventory().clear();
							world = this.getConfig().getString("Arena_Center.World");
							
							player.teleport(arena);
							
							player.sendMessage(sbf + (ChatColor.GREEN + "You have been added to the wait queue!"));
							minPlayers = this.getConfig().getInt("Minimum Players");
							// With Minimum Players = 2, the first join only waits and the second
							// starts the countdown; any later join while it runs restarts it.
							if(participants.size() >= minPlayers || gameStarting){
								Main.getMe().startGame(player);
							}
							return true;
						}
					}
					else if(args[0].equalsIgnoreCase("quit") || args[0].equalsIgnoreCase("leave")){
						if(!player.hasPermission("sbf.play")){
							player.sendMessage(ChatColor.RED + "You do not have permission to play!");
							return false;
						}
						// Leaving before the match starts just undoes the join.
						if(participants.contains(player) && !gameActive){
							participants.remove(player);
							player.teleport(originalLocations.get(player.getName()));
							originalInventory.get(player.getName()).Load();
							player.setMaxHealth(20);
							player.setHealth(20);
							player.sendMessage(sbf + (ChatColor.GREEN + "You have been removed from the queue!"));
							gameActive = false;
							return true;
						}
						else if(!participants.contains(player)){
							player.sendMessage(sbf + (ChatColor.RED + "You were not queued to play a snow ball fight."));
							return false;
						}
						else{
							player.teleport(originalLocations.get(player.getName()));
							originalInventory.get(player.getName()).Load();
							player.setMaxHealth(20);
							player.setHealth(20);
							player.sendMessage(sbf + (ChatColor.RED + "You have quit the game early!"));
							participants.remove(player);
							Main.getMe().endGame(player);
						}
					}
					else{
						player.sendMessage(ChatColor.GRAY + "Invalid command!");
						return false;
					}
				}
				else if(length == 2){
					if(args[0].equalsIgnoreCase("set") && player.hasPermission("sbf.set.all")){
						// The centre is saved as the player's world name and exact decimal
						// coordinates, and the config is written to disk at once.
						if(args[1].equalsIgnoreCase("center")){
							Location center = player.getLocation();
							Double xCoordinate = center.getX();
							Double yCoordinate = center.getY();
							Double zCoordinate = center.getZ();
							world = player.getWorld().getName();
							
							this.getConfig().set("Arena_Center.World", world);
							this.getConfig().set("Arena_Center.X", xCoordinate);
							this.getConfig().set("Arena_Center.Y", yCoordinate);
							this.getConfig().set("Arena_Center.Z", zCoordinate);
							this.saveConfig();
							
							player.sendMessage(sbf + (ChatColor.GREEN + "The center of the snowball arena has been set at your coordinates."));
							return true;
						}
						else if(args[1].equalsIgnoreCase("lives")){
							player.sendMessage(sbf + (ChatColor.GRAY + "Specify a number between 1 and 10."));
							player.sendMessage(sbf + ChatColor.GRAY + "Example: /sbf set lives 5");
							return false;
						}
						else if(args[1].equalsIgnoreCase("maxplayers")){
							player.sendMessage(sbf + ChatColor.GRAY + "Specify a number greater than one and greater than miniumum players.");
							player.sendMessage(sbf + ChatColor.GRAY + "Example: /sbf set maxplayers 5");
							return false;
						}
						else if(args[1].equalsIgnoreCase("minplayers")){
							player.sendMessage(ChatColor.GRAY + "Specify a positive number less than or equal to max players.");
							player.sendMessage(sbf + ChatColor.GRAY + "Example: /sbf set minplayers 2");
							return false;
						}
						else if(args[0].equalsIgnoreCase("set") && !player.hasPermission("player.set.all")){
							player.sendMessage(sbf + (ChatColor.RED + "You do not have permission to set configurations!"));
							return false;
						}
						else{
							player.sendMessage(sbf + ChatColor.GRAY + "Invalid command!");
							return false;
						}
					}
					else{
						player.sendMessage(sbf + ChatColor.GRAY + "Invalid command!");
						return false;
					}
				}
				else if(length == 3){
					// Each value is parsed with Integer.parseInt, and a non-numeric argument lands
					// in the matching NumberFormatException handler.
					if(args[0].equalsIgnoreCase("set") && player.hasPermission("sbf.set.all")){
						if(args[1].equalsIgnoreCase("lives")){
							try{
								int lives = Integer.parseInt(args[2]);
								// Lives are limited to 1 through 10, the same range onEnable
								// enforces on startup.
								if(lives < 1 || lives > 10){
									player.sendMessage(sbf + (ChatColor.RED + "You specified an unsupported number of lives.  Only use numbers between 1 and 10."));
									return false;
								}
								else{
									this.getConfig().set("Lives", lives);
									this.saveConfig();
									player.sendMessage(sbf + (ChatColor.GREEN + "You have set lives to " + lives + "!"));
									return true;
								}
							}
							catch(NumberFormatException nfe){
								player.sendMessage(sbf + ChatColor.GRAY + "Invalid argument!");
								return false;
							}
						}
						else if(args[1].equalsIgnoreCase("maxplayers")){
							try{
								// This local maxPlayers shadows the field; the field picks up the
								// new value on the next join.
								int maxPlayers = Integer.parseInt(args[2]);
								// The new maximum is compared with the configured minimum, so for
								// example a maximum of 3 is rejected while the minimum is 4.
								if(maxPlayers >= this.getConfig().getInt("Minimum Players")){
									this.getConfig().set("Maximum Players", maxPlayers);
									this.saveConfig();
									player.sendMessage(sbf + (ChatColor.GREEN + "You set the maximum players to " + maxPlayers));
									return true;
								}
								else{
									player.sendMessage(sbf+ (ChatColor.RED + "Error! You tried to set max players lower than minimum players!"));
									return false;
								}
							}
							catch(NumberFormatException nfe){
								player.sendMessage(sbf + ChatColor.GRAY + "Invalid argument!");
								return false;
							}
						}
						else if(args[1].equalsIgnoreCase("minplayers")){
							try{
								int minPlayers = Integer.parseInt(args[2]);
								// The mirror check: the minimum may equal but not exceed the
								// configured maximum.
								if(minPlayers > this.getConfig().getInt("Maximum Players")){
									player.sendMessage(sbf + (ChatColor.RED + "Error! You cannot have a higher value for minimum players than maximum players!"));
									return false;
								}
								else{
									this.getConfig().set("Minimum Players", minPlayers);
									saveConfig();
									player.sendMessage(sbf + (ChatColor.GREEN + "You have set the minimum number of players to start a match to " + minPlayers));
									return true;
								}
							}
							catch(NumberFormatException nfe){
								player.sendMessage(sbf + ChatColor.GRAY + "Invalid argument!");
								return false;
							}
						}
						else if(args[1].equalsIgnoreCase("time")){
							try{
								// The parsed value goes straight into the Time field before the 1
								// to 500 second range check.
								Time = Integer.parseInt(args[2]);
								if(Time < 1 || Time > 500){
									player.sendMessage(sbf + (ChatColor.RED + "You specified an unsupported amount of time.  Only use numbers between 1 and 500."));
									return false;
								}
								else{
									this.getConfig().set("Time", Time);
									this.saveConfig();
									player.sendMessage(sbf + (ChatColor.GREEN + "You have set the time to " + Time + "!"));
									return true;
								}
							}
							catch(NumberFormatException nfe){
								player.sendMessage(sbf + ChatColor.GRAY + "Invalid argument!");
								return false;
							}
						}
					}
					else if(args[0].equalsIgnoreCase("set") && !player.hasPermission("sbf.set.all")){
						player.sendMessage(sbf + (ChatColor.RED + "You do not have permission to set configurations!"));
						return false;
					}
					else{
						player.sendMessage(sbf + ChatColor.GRAY + "Invalid Command!");
						return false;
					}
				}
				else if(length >= 4){
					player.sendMessage(sbf + ChatColor.GRAY + "Too many arguments!");
					return false;
				}
			}
		}
		return false;
	}
	@EventHandler
	public void OnRespawn(PlayerRespawnEvent event){
		Player player = event.getPlayer();
		if(deadParticipants.contains(player)){
			player.setMaxHealth(20);
			player.setHealth(20);
			event.setRespawnLocation(originalLocations.get(player.getName()));
			originalLocations.remove(player.getName());
			event.getPlayer().sendMessage(sbf + (ChatColor.RED + "You have lost all three of your lives!  Good luck next game."));
			originalInventory.get(player.getName()).Load();
			originalInventory.remove(player.getName());
			deadParticipants.remove(player);
			return;
		}
	}
	@EventHandler
	public void OnDeath(PlayerDeathEvent event){
		Player player = event.getEntity();
		if(participants.contains(player)){
			deadParticipants.add(player);
			participants.remove(player);
			Main.getMe().endGame(player);
		}
	}
	@EventHandler
	public void OnSnowballHit(EntityDamageByEntityEvent event){
		if(!(event.getEntity() instanceof Player)){
			return;
		}
		Player hit = (Player)event.getEntity();
		if(event.getDamager() instanceof Snowball){
			Snowball snowball = (Snowball)event.getDamager();
			if(!(snowball.getShooter() instanceof Player)){
				return;
			}
			Player shooter = (Player)snowball.getShooter();
			if(!participants.contains(shooter) || !participants.contains(hit)){
				return;
			}
			event.setCancelled(true);
			shooter.setLevel(shooter.getLevel()+1);
			// Health 6 becomes 4, then 2, then 0. At 0 the elimination is announced and the player
			// dies, which triggers OnDeath. Otherwise the remaining lives are shown as health / 2.
			hit.setHealth(hit.getHealth()-2);
			if(hit.getHealth() == 0){
				shooter.sendMessage(sbf + (ChatColor.GREEN + "You have defeated " + hit.getName() + "!"));
				hit.sendMessage(sbf + (ChatColor.RED + "You have been defeated by " + shooter.getName()));
				for(Player p : Bukkit.getOnlinePlayers()){
					if(participants.contains(p) && p != hit && p != shooter){
						p.sendMessage(ChatColor.GREEN + hit.getName() + " has been eliminated by " + shooter.getName());
					}
				}
			}
			else if(hit.getHealth() != 0){
				shooter.sendMessage(sbf + (ChatColor.GREEN + "You hit " + hit.getName() + "!"));
				hit.sendMessage(sbf + (ChatColor.RED + "You have been hit by " + shooter.getName() + "!"));
				hit.sendMessage(sbf + (ChatColor.YELLOW + "You have " + (int)(hit.getHealth() / 2) + " lives remaining."));
			}
		}
		else if(!(event.getDamager() instanceof Snowball)){
			if(participants.contains(hit)){
				event.setCancelled(true);
			}
			else{
				return;
			}
		}
	}
	@EventHandler
	public void OnFoodDecrease(FoodLevelChangeEvent event){
		if(event.getEntity() instanceof Player){
			Player player = (Player)event.getEntity();
			if(participants.contains(player)){
				event.setFoodLevel(Integer.MAX_VALUE);
			}
			else{
				return;
			}
		}
		else{
			return;
		}
	}
	@EventHandler
	public void EntityDamage(EntityDamageEvent event){
		if(event.getEntity() instanceof Player){
			Player player = (Player)event.getEntity();
			EntityDamageEvent.DamageCause cause = event.getCause();
			if(participants.contains(player)){
				if(cause != EntityDamageEvent.DamageCause.PROJECTILE){
					event.setCancelled(true);
				}
				else if(cause == null){
					event.setCancelled(true);
				}
				else{
					return;
				}
			}
			else{
				return;
			}
		}
		else{
			return;
		}
	}
	@EventHandler
	public void HealthRegen(EntityRegainHealthEvent event){
		if(event.getEntity() instanceof Player){
			Player player = (Player)event.getEntity();
			if(participants.contains(player)){
				event.setCancelled(true);
			}
			else{
				return;
			}
		}
		else{
			return;
		}
	}
	@EventHandler
	public void PlayerLeave(PlayerQuitEvent event){
		Player player = event.getPlayer();
		if(participants.contains(player)){
			player.teleport(originalLocations.get(player.getName()));
			originalInventory.get(player.getName()).Load();
			player.setMaxHealth(20);
			player.setHealth(20);
			originalInventory.remove(player.getName());
			originalLocations.remove(player.getName());
			participants.remove(player);
			Main.getMe().endGame(player);
		}
	}
	@EventHandler
	public void OnThrow(ProjectileLaunchEvent event){
		if(!(event.getEntity() instanceof Snowball)){
			return;
		}
		if(event.getEntity() == null){
			return;
		}
		else if(event.getEntity() instanceof Snowball){
			if(!(event.getEntity().getShooter() instanceof Player)){
				return;
			}
			Player shooter = (Player)event.getEntity().getShooter();
			if(participants.contains(shooter)){
				shooter.getInventory().addItem(new ItemStack(Material.SNOW_BALL, 1));
			}
			else{
				return;
			}
		}
		else{
			return;
		}
	}
	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent event){
		Player player = event.getPlayer();
		if(participants.contains(player)){
			if(event.getMessage().equalsIgnoreCase("/sbf") ||
					event.getMessage().equalsIgnoreCase("/sbf help") ||
					event.getMessage().equalsIgnoreCase("/sbf join") ||
					event.getMessage().equalsIgnoreCase("/sbf quit") ||
					event.getMessage().equalsIgnoreCase("/sbf play") ||
					event.getMessage().equalsIgnoreCase("/sbf leave") ||
					event.getMessage().equalsIgnoreCase("/sbf start") ||
					event.getMessage().equalsIgnoreCase("/sbf stop") ||
					event.getMessage().equalsIgnoreCase("/sbf info")){
				return;
			}
			event.setCancelled(true);
			player.sendMessage(sbf + (ChatColor.RED + "You cannot use commands except snowball fight commands while in the arena!"));
		}
		else{
			return;
		}
	}
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent event){
		Player player = event.getPlayer();
		if(participants.contains(player)){
			event.setCancelled(true);
			player.sendMessage(sbf + (ChatColor.RED + "You cannot place blocks while in a snowball match!"));
		}
		else{
			return;
		}
	}
	@EventHandler
	public void onBlockBreak(BlockBreakEvent event){
		Player player = event.getPlayer();
		if(participants.contains(player)){
			event.setCancelled(true);
			player.sendMessage(sbf + (ChatColor.RED + "You cannot break blocks while in a snowball match!"));
		}
		else{
			return;
		}
	}
}
