// Stand-in for the Bukkit API: a block is broken.
package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class BlockBreakEvent extends Event {
	private final Player player;
	public BlockBreakEvent(Player player){
		this.player = player;
	}
	public Player getPlayer(){
		return player;
	}
}
