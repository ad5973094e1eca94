package joni.wildrtp.utils.hooks;

import java.util.logging.Logger;

import com.palmergames.bukkit.towny.TownyAPI;
import joni.wildrtp.utils.config.ConfigManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/**
 * Towny: on when hooks.towny is true and Towny is enabled; then a location inside one of its regions is claimed.
 */
public class TownyHook {

	private final boolean enabled;

	public TownyHook(Logger logger, ConfigManager configManager) {
		this.enabled = configManager.getConfig().getBoolean("hooks.towny") && Bukkit.getPluginManager().isPluginEnabled("Towny");
		if (enabled)
			logger.info("Hooked into Towny");
	}

	public boolean isClaimed(Location location) {
		return enabled && !TownyAPI.getInstance().isWilderness(location);
	}
}
