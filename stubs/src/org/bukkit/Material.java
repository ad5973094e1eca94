// Stand-in for the Bukkit API (the server brings the real one): only what WildRTP and bStats call.
package org.bukkit;

public enum Material {
    AIR, STONE, GRASS_BLOCK, DIRT, SAND, WATER, LAVA, MAGMA_BLOCK;

    public boolean isAir() { return this == AIR; }
    public boolean isSolid() { return this != AIR && this != WATER && this != LAVA; }
}
