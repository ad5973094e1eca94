package joni.wildrtp.utils.hooks;

import java.util.logging.Logger;

import com.bekvon.bukkit.residence.api.ResidenceApi;
import joni.wildrtp.utils.config.ConfigManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/**
 * Residence: on when hooks.residence is true and Residence is enabled; then a location inside one of its regions is claimed.
 */
public class ResidenceHook {

	private final boolean enabled;

	public ResidenceHook(Logger logger, ConfigManager configManager) {
		this.enabled = configManager.getConfig().getBoolean("hooks.residence") && Bukkit.getPluginManager().isPluginEnabled("Residence");
		if (enabled)
			logger.info("Hooked into Residence");
	}

	public boolean isClaimed(Location location) {
		return enabled && ResidenceApi.getResidenceManager().getByLoc(location) != null;
	}
}
