package joni.wildrtp.utils.location;

import org.bukkit.Location;

/**
 * A location found safe to stand on: the centre of the block above safe ground.
 */
public record SafeLocation(Location location) {
}
