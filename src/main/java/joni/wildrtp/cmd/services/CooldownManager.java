package joni.wildrtp.cmd.services;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import joni.wildrtp.libs.boostedyaml.YamlDocument;
import joni.wildrtp.libs.boostedyaml.block.implementation.Section;
import joni.wildrtp.utils.config.ConfigManager;

import org.bukkit.entity.Player;

/**
 * Remembers when each player last teleported. Concurrent, as teleports finish on several threads.
 */
public class CooldownManager {

	private final ConfigManager configManager;
	// Player UUID to the time of the last teleport, in milliseconds.
	private final Map<UUID, Long> lastTeleport = new ConcurrentHashMap<>();

	public CooldownManager(ConfigManager configManager) {
		this.configManager = configManager;
	}

	/**
	 * @param cooldownTime the cooldown in seconds
	 * @return seconds left, rounded up, or 0 when the cooldown has passed
	 */
	public long getRemainingSeconds(Player player, long cooldownTime) {
		Long last = lastTeleport.get(player.getUniqueId());
		if (last == null)
			return 0;
		long remaining = last + cooldownTime * 1000 - System.currentTimeMillis();
		return remaining > 0 ? (remaining + 999) / 1000 : 0;
	}

	public void setCooldown(Player player) {
		lastTeleport.put(player.getUniqueId(), System.currentTimeMillis());
	}

	/**
	 * Drops the entries older than the longest cooldown configured, globally or for any world.
	 */
	public void cleanUp() {
		YamlDocument config = configManager.getConfig();
		long longest = config.getLong("global.cooldown.time");
		Section worlds = config.getSection("worlds");
		if (worlds != null) {
			for (String world : worlds.getRoutesAsStrings(false))
				longest = Math.max(longest, worlds.getLong(world + ".cooldown.time"));
		}
		long oldest = System.currentTimeMillis() - longest * 1000;
		lastTeleport.values().removeIf(time -> time < oldest);
	}
}
