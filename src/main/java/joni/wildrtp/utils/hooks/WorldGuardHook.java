package joni.wildrtp.utils.hooks;

import java.util.logging.Logger;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import joni.wildrtp.utils.config.ConfigManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/**
 * WorldGuard: on when hooks.worldguard is true and WorldGuard is enabled; then a location inside one of its regions is claimed.
 */
public class WorldGuardHook {

	private final boolean enabled;

	public WorldGuardHook(Logger logger, ConfigManager configManager) {
		this.enabled = configManager.getConfig().getBoolean("hooks.worldguard") && Bukkit.getPluginManager().isPluginEnabled("WorldGuard");
		if (enabled)
			logger.info("Hooked into WorldGuard");
	}

	public boolean isClaimed(Location location) {
		return enabled && WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery()
				.getApplicableRegions(BukkitAdapter.adapt(location)).size() > 0;
	}
}
