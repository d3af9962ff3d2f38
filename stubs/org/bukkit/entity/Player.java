// Stand-in for the Bukkit 1.12 API: a player, who types commands and chat, and keeps the chat
// components sent to it.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.PlayerInventory;

public class Player extends HumanEntity {
	private final PlayerInventory inventory = new PlayerInventory();
	/** The chat components received, in order. */
	public final List<BaseComponent> components = new ArrayList<>();

	public Player(String name, World world) {
		super(name, EntityType.PLAYER, new Location(world, 0, 64, 0));
	}

	public PlayerInventory getInventory() { return inventory; }
	public boolean performCommand(String command) { return Bukkit.getServer().dispatchCommand(this, command); }
	/** The stand-in plays no sound. */
	public void playSound(Location location, Sound sound, float volume, float pitch) { }
	public Spigot spigot() { return new Spigot(); }

	/** Fires the chat event; the line reaches the players unless a listener cancels it. */
	public void chat(String message) {
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(this, message);
		Bukkit.getPluginManager().callEvent(event);
		if (!event.isCancelled())
			for (Player player : Bukkit.getServer().getOnlinePlayers())
				player.sendMessage("<" + getName() + "> " + message);
	}

	public class Spigot {
		public void sendMessage(BaseComponent... message) { components.addAll(Arrays.asList(message)); }
	}
}
