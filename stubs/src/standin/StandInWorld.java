// Stand-in for a generated world: rolling dry land of grass, sand and stone with magma patches,
// lakes, and one ocean that covers everything east of x = 50000.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * Unlike a server world, which reads blocks from loaded chunk data, this stub computes each block
 * type on every call from fixed sine and cosine formulas of x, z and the seed.
 */
class StandInWorld implements World {
    private static final int SEA_LEVEL = 62;
    private final String name;
    private final double seed;

    StandInWorld(String name, double seed) {
        this.name = name;
        this.seed = seed;
    }

    @Override public String getName() { return name; }

    private int height(int x, int z) {
        return 64 + (int) Math.round(6 * Math.sin(x / 37.0 + seed) + 5 * Math.cos(z / 23.0 - seed));
    }

    private boolean water(int x, int z) {
        return x > 50_000 || Math.sin(x / 61.0 + seed) * Math.cos(z / 47.0) > 0.8;
    }

    Material typeAt(int x, int y, int z) {
        if (water(x, z)) return y > SEA_LEVEL ? Material.AIR : y > 50 ? Material.WATER : Material.SAND;
        int h = height(x, z);
        if (y != h) return y > h ? Material.AIR : Material.STONE;
        if (Math.floorMod(Math.floorDiv(x, 5) * 7 + Math.floorDiv(z, 5) * 3, 13) == 0) return Material.MAGMA_BLOCK;
        return h < SEA_LEVEL ? Material.SAND : h > 68 ? Material.STONE : Material.GRASS_BLOCK;
    }

    @Override public Block getHighestBlockAt(int x, int z) { return getBlockAt(x, water(x, z) ? SEA_LEVEL : height(x, z), z); }
    @Override public Block getBlockAt(int x, int y, int z) { return new StandInBlock(this, x, y, z); }

    record StandInBlock(StandInWorld world, int x, int y, int z) implements Block {
        @Override public Material getType() { return world.typeAt(x, y, z); }
        @Override public int getY() { return y; }
        @Override public Location getLocation() { return new Location(world, x, y, z); }
    }
}
