// Stand-in for the Bukkit API (the server brings the real one): only what WildRTP and bStats call.
package org.bukkit;

import org.bukkit.block.Block;

public interface World {
    String getName();
    Block getHighestBlockAt(int x, int z);
    Block getBlockAt(int x, int y, int z);
}
