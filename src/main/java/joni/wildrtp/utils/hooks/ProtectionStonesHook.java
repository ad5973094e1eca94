package joni.wildrtp.utils.hooks;

import java.util.logging.Logger;

import dev.espi.protectionstones.PSRegion;
import joni.wildrtp.utils.config.ConfigManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/**
 * ProtectionStones: on when hooks.protectionstones is true and ProtectionStones is enabled; then a location inside one of its regions is claimed.
 */
public class ProtectionStonesHook {

	private final boolean enabled;

	public ProtectionStonesHook(Logger logger, ConfigManager configManager) {
		this.enabled = configManager.getConfig().getBoolean("hooks.protectionstones") && Bukkit.getPluginManager().isPluginEnabled("ProtectionStones");
		if (enabled)
			logger.info("Hooked into ProtectionStones");
	}

	public boolean isClaimed(Location location) {
		return enabled && PSRegion.fromLocation(location) != null;
	}
}
