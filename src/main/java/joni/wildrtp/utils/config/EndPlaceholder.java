/*
 * Replaces %x%, %y%, %z% and %world% in a text with the found location's block coordinates and
 * world name, reading the location on each call.
 */
package joni.wildrtp.utils.config;

import joni.wildrtp.utils.location.SafeLocation;

import org.bukkit.Location;

/**
 * Fills the end-of-teleport placeholders %x% %y% %z% (block coordinates) and %world%.
 */
public class EndPlaceholder {

	private final SafeLocation safeLocation;

	public EndPlaceholder(SafeLocation safeLocation) {
		this.safeLocation = safeLocation;
	}

	public String handle(String text) {
		Location l = safeLocation.location();
		// Block coordinates round down, so the 0.5 centring offset of a safe location drops out,
		// e.g. x 100.5 shows as 100.
		return text.replace("%x%", String.valueOf(l.getBlockX()))
				.replace("%y%", String.valueOf(l.getBlockY()))
				.replace("%z%", String.valueOf(l.getBlockZ()))
				.replace("%world%", l.getWorld().getName());
	}
}
