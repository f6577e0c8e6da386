/*
 * Snapshots a player's inventory when built, cloning each non-null stack and leaving empty slots
 * null, so later changes to the held items leave the copy alone; Load writes that copy back.
 */
package me.drabefen.snowball;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class SaveInventory {
	public Player player;
	public ItemStack[] contents;
	public SaveInventory(Player player){
		this.player = player;
		ItemStack[] items = player.getInventory().getContents();
		contents = new ItemStack[items.length];
		for(int i = 0; i < items.length; i++){
			if(items[i] != null){
				contents[i] = items[i].clone();
			}
		}
	}
	public void Load(){
		player.getInventory().setContents(contents);
	}
}
