// Stand-in for the Bukkit 1.12 API: an inventory, with its title, slots and viewers.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.bukkit.entity.HumanEntity;

public class Inventory {
	private final ItemStack[] items;
	private final String title;
	private final List<HumanEntity> viewers = new ArrayList<>();

	public Inventory(int size, String title) {
		items = new ItemStack[size];
		this.title = title;
	}

	public int getSize() { return items.length; }
	public String getTitle() { return title; }
	public ItemStack getItem(int slot) { return items[slot]; }
	public void setItem(int slot, ItemStack item) { items[slot] = item; }
	public void clear() { Arrays.fill(items, null); }
	/** The live list: closing a view takes its viewer out. */
	public List<HumanEntity> getViewers() { return viewers; }

	/** Puts each stack in the first empty slot; returns those that found none, by argument index. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < stacks.length; i++) {
			int slot = Arrays.asList(items).indexOf(null);
			if (slot < 0)
				left.put(i, stacks[i]);
			else
				items[slot] = stacks[i];
		}
		return left;
	}
}
