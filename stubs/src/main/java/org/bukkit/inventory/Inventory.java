// Stand-in for the Bukkit API: a player's inventory, stacks of items merged by kind.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Inventory {
	private final List<ItemStack> items = new ArrayList<ItemStack>();
	public void addItem(ItemStack item){
		for(ItemStack held : items){
			if(held.getType() == item.getType()){
				held.setAmount(held.getAmount() + item.getAmount());
				return;
			}
		}
		items.add(item.clone());
	}
	// Takes away the item's amount of its kind; false when there is not that much.
	public boolean removeItem(ItemStack item){
		for(ItemStack held : items){
			if(held.getType() == item.getType() && held.getAmount() >= item.getAmount()){
				held.setAmount(held.getAmount() - item.getAmount());
				if(held.getAmount() == 0){
					items.remove(held);
				}
				return true;
			}
		}
		return false;
	}
	public void clear(){
		items.clear();
	}
	public ItemStack[] getContents(){
		return items.toArray(new ItemStack[0]);
	}
	public void setContents(ItemStack[] contents){
		items.clear();
		items.addAll(Arrays.asList(contents));
	}
	@Override
	public String toString(){
		return items.toString();
	}
}
