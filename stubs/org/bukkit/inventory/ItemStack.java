// Stand-in for the Bukkit 1.12 API: a stack of items; equal stacks have the same type, amount and
// meta.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final Material type;
	private int amount;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public ItemStack(ItemStack stack) {
		this(stack.type, stack.amount);
		setItemMeta(stack.meta);
	}

	public Material getType() { return type; }
	public int getAmount() { return amount; }
	public void setAmount(int amount) { this.amount = amount; }
	public boolean hasItemMeta() { return meta != null && !meta.equals(new ItemMeta()); }
	/** A copy: changes show once it is set back. */
	public ItemMeta getItemMeta() { return meta == null ? new ItemMeta() : meta.clone(); }
	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta == null ? null : meta.clone();
		return true;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ItemStack))
			return false;
		ItemStack stack = (ItemStack) o;
		return type == stack.type && amount == stack.amount && getItemMeta().equals(stack.getItemMeta());
	}

	@Override
	public int hashCode() { return Objects.hash(type, amount, getItemMeta()); }

	/** The form kept in a configuration file. */
	public Map<String, Object> serialize() {
		// Always writes the amount and writes name and lore flat; Bukkit omits an amount of one
		// and nests these under meta.
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("type", type.name());
		map.put("amount", amount);
		ItemMeta itemMeta = getItemMeta();
		if (itemMeta.hasDisplayName())
			map.put("name", itemMeta.getDisplayName());
		if (itemMeta.hasLore())
			map.put("lore", itemMeta.getLore());
		return map;
	}

	@SuppressWarnings("unchecked")
	public static ItemStack deserialize(Map<String, Object> map) {
		// A missing amount fails here; Bukkit's deserialize defaults it to one.
		ItemStack stack = new ItemStack(Material.valueOf((String) map.get("type")), (Integer) map.get("amount"));
		ItemMeta meta = new ItemMeta();
		meta.setDisplayName((String) map.get("name"));
		meta.setLore((List<String>) map.get("lore"));
		stack.setItemMeta(meta);
		return stack;
	}
}
