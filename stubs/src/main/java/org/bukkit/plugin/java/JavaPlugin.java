// Stand-in for the Bukkit API: the base of a plug-in, with its data folder, its config.yml and the server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;

public class JavaPlugin {
	private final Server server = Bukkit.getServer();
	// The server names the data folder before it creates the plug-in, whose fields may read the config.
	private final File dataFolder = server.getPluginFolder();
	private final File configFile = new File(dataFolder, "config.yml");
	private YamlConfiguration config;
	public void onEnable(){
	}
	public void onDisable(){
	}
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		return false;
	}
	public Server getServer(){
		return server;
	}
	public File getDataFolder(){
		return dataFolder;
	}
	private InputStream getResource(String name){
		return getClass().getClassLoader().getResourceAsStream(name);
	}
	// Read from the data folder, or from the jar's config.yml while the data folder has none.
	public YamlConfiguration getConfig(){
		if(config == null){
			try(InputStream in = configFile.exists() ? Files.newInputStream(configFile.toPath()) : getResource("config.yml")){
				config = new YamlConfiguration(in);
			}
			catch(IOException e){
				throw new UncheckedIOException(e);
			}
		}
		return config;
	}
	public void saveDefaultConfig(){
		if(configFile.exists()){
			return;
		}
		dataFolder.mkdirs();
		try(InputStream in = getResource("config.yml")){
			Files.copy(in, configFile.toPath());
		}
		catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}
	public void saveConfig(){
		dataFolder.mkdirs();
		try{
			getConfig().save(configFile);
		}
		catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}
}
