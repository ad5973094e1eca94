/*
 * Registers under the "wildrtp" identifier and persists across PlaceholderAPI reloads. It answers
 * two placeholders: for cooldown it builds a SafeLocationRequest for the player's current world
 * only to read its cooldown time, then asks the plugin's CooldownManager for the seconds left; for
 * movetimer it asks MoveTimerManager. A null player gives an empty string and any other name gives
 * null.
 */
package joni.wildrtp.utils;

import joni.wildrtp.WildRTP;
import joni.wildrtp.cmd.services.MoveTimerManager;
import joni.wildrtp.utils.config.ConfigManager;
import joni.wildrtp.utils.location.SafeLocationRequest;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

/**
 * PlaceholderAPI expansion: %wildrtp_cooldown% (seconds left in the player's world) and
 * %wildrtp_movetimer% (true while counting down).
 */
public class Placeholder extends PlaceholderExpansion {

	private final ConfigManager configManager;
	private final MoveTimerManager moveTimerManager;

	public Placeholder(ConfigManager configManager, MoveTimerManager moveTimerManager) {
		this.configManager = configManager;
		this.moveTimerManager = moveTimerManager;
	}

	@Override
	public String getIdentifier() {
		return "wildrtp";
	}

	@Override
	public String getAuthor() {
		return WildRTP.getAuthor();
	}

	@Override
	public String getVersion() {
		return WildRTP.getInstance().getVersion();
	}

	// Kept across PlaceholderAPI reloads.
	@Override
	public boolean persist() {
		return true;
	}

	@Override
	public String onPlaceholderRequest(Player player, String params) {
		if (player == null)
			return "";
		WildRTP rtp = WildRTP.getInstance();
		// The name is lowercased, so "Cooldown" and "cooldown" give the same answer.
		return switch (params.toLowerCase()) {
			// Only cooldownTime is read from the request, not its cooldown-enabled flag; 0 means
			// no recorded teleport or the time has passed.
			case "cooldown" -> String.valueOf(rtp.getCooldownManager().getRemainingSeconds(player,
					new SafeLocationRequest(player, configManager.getConfig(), rtp.getLogger()).getCooldownTime()));
			case "movetimer" -> String.valueOf(moveTimerManager.isTiming(player.getUniqueId()));
			// Null tells PlaceholderAPI that this expansion does not recognise the name.
			default -> null;
		};
	}
}
