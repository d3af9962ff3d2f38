// Stand-in for the Bukkit 1.12 API: a world holding entities and blocks; every chunk stays loaded.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Hanging;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

public class World {
	private final UUID uid = UUID.randomUUID();
	private final String name;
	private final List<Entity> entities = new ArrayList<>();
	private final Map<List<Integer>, Block> blocks = new HashMap<>();

	public World(String name) {
		this.name = name;
	}

	public UUID getUID() { return uid; }
	public String getName() { return name; }
	/** The live list: an entity's remove() takes it out. */
	public List<Entity> getEntities() { return entities; }
	public void loadChunk(int x, int z) { }

	public Entity spawnEntity(Location location, EntityType type) {
		Entity entity = type == EntityType.ITEM_FRAME ? new Hanging(type, location) : new LivingEntity(type.name(), type, location);
		entities.add(entity);
		return entity;
	}

	/** Drops the stack on the ground at the location. */
	public Item dropItemNaturally(Location location, ItemStack stack) {
		Item item = new Item(location, stack);
		entities.add(item);
		return item;
	}

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(Arrays.asList(x, y, z), key -> new Block());
	}
}
