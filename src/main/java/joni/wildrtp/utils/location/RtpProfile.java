package joni.wildrtp.utils.location;

import org.bukkit.World;

/**
 * What a search needs: the world, the distance range from the centre, and the centre.
 */
public record RtpProfile(World world, int min, int max, int centerX, int centerZ) {
}
