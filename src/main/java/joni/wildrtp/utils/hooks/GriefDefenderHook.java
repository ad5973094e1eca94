package joni.wildrtp.utils.hooks;

import java.util.logging.Logger;

import com.griefdefender.api.GriefDefender;
import joni.wildrtp.utils.config.ConfigManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/**
 * GriefDefender: on when hooks.griefdefender is true and GriefDefender is enabled; then a location inside one of its regions is claimed.
 */
public class GriefDefenderHook {

	private final boolean enabled;

	public GriefDefenderHook(Logger logger, ConfigManager configManager) {
		this.enabled = configManager.getConfig().getBoolean("hooks.griefdefender") && Bukkit.getPluginManager().isPluginEnabled("GriefDefender");
		if (enabled)
			logger.info("Hooked into GriefDefender");
	}

	public boolean isClaimed(Location location) {
		return enabled && !GriefDefender.getCore().getClaimAt(location).isWilderness();
	}
}
