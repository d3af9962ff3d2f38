// Stand-in for the Bukkit 1.12 API: the state of a block.
package org.bukkit.block;

public class BlockState {
}
