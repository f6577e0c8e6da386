// Stand-in for the Bukkit API: the kinds of items.
package org.bukkit;

public enum Material {
	SNOW_BALL, DIRT, STONE
}
