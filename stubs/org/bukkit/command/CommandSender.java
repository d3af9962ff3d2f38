// Stand-in for the Bukkit 1.12 API: whoever sends commands and gets messages, with the permissions
// granted to it; a permission nobody granted is had by ops alone, as on a server.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class CommandSender {
	private final String name;
	private boolean op;
	private final Map<String, Boolean> permissions = new HashMap<>();
	/** The messages received, in order. */
	public final List<String> messages = new ArrayList<>();

	public CommandSender(String name) {
		this.name = name;
	}

	public String getName() { return name; }
	public void sendMessage(String message) { messages.add(message); }
	public boolean isOp() { return op; }
	public void setOp(boolean op) { this.op = op; }

	public boolean hasPermission(String permission) {
		return permissions.getOrDefault(permission, op);
	}

	/** As a permissions plug-in grants or takes a permission. */
	public void addAttachment(Plugin plugin, String permission, boolean value) {
		permissions.put(permission, value);
	}
}
