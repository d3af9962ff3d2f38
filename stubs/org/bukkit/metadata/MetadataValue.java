// Stand-in for the Bukkit 1.12 API: a value kept on an entity.
package org.bukkit.metadata;

public interface MetadataValue {
	String asString();
	int asInt();
}
