/*
 * Resolves every teleport setting for one player and world once, in the constructor. Each key goes
 * through route(), so a world section can override single keys and inherit the rest from global.
 * Lombok's class-level @Getter adds getters for every field except config and worldRoute. A
 * reversed min/max is swapped with a warning. When center.player is set, the centre follows the
 * player's block position instead of the configured coordinates. Callers build a fresh request for
 * each use, so a reloaded config reaches the next request.
 */
package joni.wildrtp.utils.location;

import java.util.List;
import java.util.logging.Logger;

import joni.wildrtp.libs.boostedyaml.YamlDocument;

import lombok.AccessLevel;
import lombok.Getter;

import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * Every teleport setting for one player in one world, read from the config's "global" section with
 * "worlds.&lt;world&gt;" values taking precedence.
 */
@Getter
public class SafeLocationRequest {

	/**
	 * This field has no getter; it is kept only for route() while the constructor runs.
	 */
	@Getter(AccessLevel.NONE)
	private final YamlDocument config;
	@Getter(AccessLevel.NONE)
	private final String worldRoute;

	private final RtpProfile profile;

	private final boolean msg_start;
	private final boolean msg_end;

	private final Boolean titles_start_enabled;
	private final float titles_start_fadeIn;
	private final float titles_start_stay;
	private final float titles_start_fadeOut;
	private final Boolean titles_end_enabled;
	private final float titles_end_fadeIn;
	private final float titles_end_stay;
	private final float titles_end_fadeOut;

	/**
	 * For primitive booleans Lombok names the getter isCooldown, isMovetimer and isSet_spawnpoint,
	 * the names CMD_CustomRTP calls; the Boolean title flags get get-prefixed getters instead.
	 */
	private final boolean cooldown;
	/**
	 * The time is in seconds; CooldownManager multiplies it by 1000 against millisecond
	 * timestamps.
	 */
	private final int cooldownTime;
	private final boolean movetimer;
	private final int movetimerTime;

	private final String sound_start;
	private final String sound_end;
	private final String sound_movetimer;

	private final String effect_start_type;
	private final float effect_start_time;
	private final String effect_end_type;
	private final float effect_end_time;

	private final boolean set_spawnpoint;
	private final List<String> custom_command_start;
	private final List<String> custom_command_end;

	public SafeLocationRequest(Player p, World world, YamlDocument config, Logger logger) {
		this.config = config;
		this.worldRoute = "worlds." + world.getName() + ".";

		int min = config.getInt(route("min"));
		int max = config.getInt(route("max"));
		// A reversed range is repaired rather than rejected, e.g. min 500 and max 100 become 100
		// and 500.
		if (min > max) {
			logger.warning("min (" + min + ") is above max (" + max + ") for world " + world.getName() + ", swapping them");
			int swap = min;
			min = max;
			max = swap;
		}
		// Even this switch goes through route(), so one world can centre on the player while
		// others use fixed coordinates.
		boolean centerPlayer = config.getBoolean(route("center.player"));
		// The player's position is taken once, at construction, as block coordinates, e.g. x -12.7
		// gives -13.
		this.profile = new RtpProfile(world, min, max,
				centerPlayer ? p.getLocation().getBlockX() : config.getInt(route("center.x")),
				centerPlayer ? p.getLocation().getBlockZ() : config.getInt(route("center.z")));

		this.msg_start = config.getBoolean(route("messages.start"));
		this.msg_end = config.getBoolean(route("messages.end"));

		// These two title flags are stored as Boolean objects, autoboxed from getBoolean, unlike
		// the other flags.
		this.titles_start_enabled = config.getBoolean(route("titles.start.enabled"));
		this.titles_start_fadeIn = config.getFloat(route("titles.start.fadeIn"));
		this.titles_start_stay = config.getFloat(route("titles.start.stay"));
		this.titles_start_fadeOut = config.getFloat(route("titles.start.fadeOut"));
		this.titles_end_enabled = config.getBoolean(route("titles.end.enabled"));
		this.titles_end_fadeIn = config.getFloat(route("titles.end.fadeIn"));
		this.titles_end_stay = config.getFloat(route("titles.end.stay"));
		this.titles_end_fadeOut = config.getFloat(route("titles.end.fadeOut"));

		this.cooldown = config.getBoolean(route("cooldown.enabled"));
		this.cooldownTime = config.getInt(route("cooldown.time"));
		this.movetimer = config.getBoolean(route("movetimer.enabled"));
		this.movetimerTime = config.getInt(route("movetimer.time"));

		this.sound_start = config.getString(route("sound.start"));
		this.sound_end = config.getString(route("sound.end"));
		this.sound_movetimer = config.getString(route("sound.movetimer"));

		this.effect_start_type = config.getString(route("effect.start.type"));
		this.effect_start_time = config.getFloat(route("effect.start.time"));
		this.effect_end_type = config.getString(route("effect.end.type"));
		this.effect_end_time = config.getFloat(route("effect.end.time"));

		// This value is also the default for the spawnpoint: option of /customrtp.
		this.set_spawnpoint = config.getBoolean(route("set-spawnpoint"));
		this.custom_command_start = config.getStringList(route("commands.start"));
		this.custom_command_end = config.getStringList(route("commands.end"));
	}

	/**
	 * Request for the player's current world.
	 */
	public SafeLocationRequest(Player p, YamlDocument config, Logger logger) {
		// The world is the one the player is in when the request is built.
		this(p, p.getWorld(), config, logger);
	}

	// The world's own value where it sets one, else the global one.
	private String route(String key) {
		// The fallback works per key: if worlds.world_nether.max exists it is used, else
		// global.max, so a world section that sets only min still takes max from global.
		return config.contains(worldRoute + key) ? worldRoute + key : "global." + key;
	}
}
