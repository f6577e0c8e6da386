// Stand-in for a Minecraft server: loads one plug-in jar as a server does, then plays the action lines of standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * This is a class here, while Bukkit's Server is an interface. It also plays scripted actions and
 * passes them to the loaded plug-in as events.
 */
public class Server {
	private final File folder;
	/**
	 * Just one world exists. getWorld gives null for any other name, as Bukkit does for a world
	 * that is not loaded.
	 */
	private final World world = new World("world");
	private final Location spawn = new Location(world, 0, 64, 0);
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private File pluginFolder;
	private Set<String> commands;
	private JavaPlugin plugin;
	public Server(File folder){
		this.folder = folder;
		Bukkit.setServer(this);
	}
	public static void main(String[] args) throws Exception{
		Server server = new Server(new File("."));
		server.load(new File(args[0]));
		server.run(new BufferedReader(new InputStreamReader(System.in)));
	}
	public World getWorld(String name){
		return world.getName().equals(name) ? world : null;
	}
	public Collection<Player> getOnlinePlayers(){
		return players.values();
	}
	public PluginManager getPluginManager(){
		return pluginManager;
	}
	public BukkitScheduler getScheduler(){
		return scheduler;
	}
	// The data folder of the plug-in being loaded: plugins/<name>/.
	public File getPluginFolder(){
		return pluginFolder;
	}
	// Reads plugin.yml in the jar (or classes folder), creates its main class and enables it.
	@SuppressWarnings("unchecked")
	public void load(File jar) throws Exception{
		URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, getClass().getClassLoader());
		Map<String, Object> description;
		try(InputStream in = loader.findResource("plugin.yml").openStream()){
			description = new Yaml().load(in);
		}
		commands = ((Map<String, Object>)description.get("commands")).keySet();
		pluginFolder = new File(folder, "plugins/" + description.get("name"));
		plugin = (JavaPlugin)loader.loadClass((String)description.get("main")).getDeclaredConstructor().newInstance();
		// Only onEnable is called, whereas a Bukkit server calls onLoad on a plug-in before
		// enabling it.
		plugin.onEnable();
	}
	// Plays each action line, then disables the plug-in.
	public void run(BufferedReader in) throws Exception{
		String line;
		while((line = in.readLine()) != null){
			line = line.trim();
			if(line.isEmpty() || line.startsWith("#")){
				continue;
			}
			try{
				act(line.split("\\s+"));
			}
			catch(RuntimeException e){
				System.out.println("Could not run \"" + line + "\":");
				e.printStackTrace(System.out);
			}
		}
		plugin.onDisable();
	}
	private Player player(String name){
		Player player = players.get(name);
		if(player == null){
			throw new IllegalArgumentException("No player " + name + " is online.");
		}
		return player;
	}
	private void act(String[] words){
		if(words.length > 1 && words[1].startsWith("/")){
			command(player(words[0]), String.join(" ", Arrays.copyOfRange(words, 1, words.length)));
			return;
		}
		if(words[0].equals("join")){
			players.put(words[1], new Player(words[1], new HashSet<String>(Arrays.asList(words).subList(2, words.length)), spawn));
			return;
		}
		if(words[0].equals("wait")){
			for(int tick = 0; tick < Integer.parseInt(words[1]) * 20; tick++){
				scheduler.tick();
			}
			return;
		}
		Player player = player(words[1]);
		switch(words[0]){
			case "move":
				player.teleport(new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
				break;
			case "give":
				player.getInventory().addItem(new ItemStack(Material.valueOf(words[2]), Integer.parseInt(words[3])));
				break;
			case "throw":
				if(!player.getInventory().removeItem(new ItemStack(Material.SNOW_BALL, 1))){
					player.sendMessage("You have no snowball to throw.");
					break;
				}
				Snowball snowball = new Snowball(player);
				pluginManager.callEvent(new ProjectileLaunchEvent(snowball));
				if(words.length > 2){
					damage(new EntityDamageByEntityEvent(snowball, player(words[2]), DamageCause.PROJECTILE, 0));
				}
				break;
			case "punch":
				damage(new EntityDamageByEntityEvent(player, player(words[2]), DamageCause.ENTITY_ATTACK, 2));
				break;
			case "hurt":
				damage(new EntityDamageEvent(player, DamageCause.valueOf(words[2]), Double.parseDouble(words[3])));
				break;
			case "hunger":
				FoodLevelChangeEvent hunger = new FoodLevelChangeEvent(player, Integer.parseInt(words[2]));
				pluginManager.callEvent(hunger);
				if(!hunger.isCancelled()){
					player.setFoodLevel(hunger.getFoodLevel());
				}
				break;
			case "heal":
				EntityRegainHealthEvent heal = new EntityRegainHealthEvent(player, Double.parseDouble(words[2]));
				pluginManager.callEvent(heal);
				if(!heal.isCancelled()){
					player.setHealth(Math.min(player.getMaxHealth(), player.getHealth() + heal.getAmount()));
				}
				break;
			case "place":
				pluginManager.callEvent(new BlockPlaceEvent(player));
				break;
			case "break":
				pluginManager.callEvent(new BlockBreakEvent(player));
				break;
			case "respawn":
				PlayerRespawnEvent respawn = new PlayerRespawnEvent(player, spawn);
				pluginManager.callEvent(respawn);
				player.teleport(respawn.getRespawnLocation());
				player.setHealth(player.getMaxHealth());
				break;
			case "leave":
				pluginManager.callEvent(new PlayerQuitEvent(player));
				players.remove(player.getName());
				break;
			case "look":
				System.out.println(player.getName() + ": " + player.getLocation() + ", health " + player.getHealth() + "/" + player.getMaxHealth()
						+ ", food " + player.getFoodLevel() + ", level " + player.getLevel() + ", inventory " + player.getInventory());
				break;
			default:
				throw new IllegalArgumentException("Unknown action " + words[0]);
		}
	}
	// A player's command: PlayerCommandPreprocessEvent, then the plug-in's onCommand if plugin.yml declares it.
	private void command(Player player, String message){
		PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, message);
		pluginManager.callEvent(event);
		if(event.isCancelled()){
			return;
		}
		String[] words = message.substring(1).split(" ");
		if(!commands.contains(words[0].toLowerCase())){
			player.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		plugin.onCommand(player, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
	}
	// Damage that no listener cancelled lowers the entity's health, down to 0.
	private void damage(EntityDamageEvent event){
		pluginManager.callEvent(event);
		if(!event.isCancelled()){
			Player player = (Player)event.getEntity();
			// Health drops by the event's damage, floored at 0. This method fires no death event
			// at 0, while a Bukkit server fires PlayerDeathEvent when a player dies.
			player.setHealth(Math.max(0, player.getHealth() - event.getDamage()));
		}
	}
}
