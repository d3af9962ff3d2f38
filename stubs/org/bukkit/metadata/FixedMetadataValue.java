// Stand-in for the Bukkit 1.12 API: a metadata value that does not change.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
	private final Object value;

	public FixedMetadataValue(Plugin owningPlugin, Object value) {
		this.value = value;
	}

	@Override
	public String asString() { return String.valueOf(value); }

	@Override
	public int asInt() { return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(asString()); }
}
