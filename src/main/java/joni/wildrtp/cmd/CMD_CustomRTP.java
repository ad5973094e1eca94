/*
 * Teleports a named online player with per-call overrides. It splits each key:value argument into
 * an options map and resolves the world. It then builds a SafeLocationRequest for that world,
 * whose profile and flags act as defaults for any key left out. Finally it hands the player,
 * request, overridden profile, TpOptions and delay to TeleportService.teleportCustom. An unknown
 * key, an argument without a colon, a non-integer number, a flag other than true/false, or min
 * outside 0..max answers with the usage message and teleports nothing.
 */
package joni.wildrtp.cmd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import joni.wildrtp.WildRTP;
import joni.wildrtp.cmd.services.TeleportService;
import joni.wildrtp.cmd.services.TpOptions;
import joni.wildrtp.libs.boostedyaml.YamlDocument;
import joni.wildrtp.utils.config.ConfigManager;
import joni.wildrtp.utils.config.Lang;
import joni.wildrtp.utils.location.RtpProfile;
import joni.wildrtp.utils.location.SafeLocationRequest;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * /customrtp &lt;player&gt; [key:value ...]: teleports a player with the given settings; what is left out
 * comes from the target world's config, as /wild would use it.
 */
public class CMD_CustomRTP implements CommandExecutor, TabCompleter {

	/**
	 * Each key keeps its trailing colon so onCommand can compare an argument's prefix up to and
	 * including the colon, and the same strings serve as tab completions.
	 */
	private static final List<String> KEYS = List.of("world:", "min:", "max:", "x:", "z:", "delay:", "feedback:", "cooldown:",
			"movetimer:", "spawnpoint:");

	private final WildRTP plugin;
	private final ConfigManager configManager;
	private final TeleportService teleportService;

	public CMD_CustomRTP(WildRTP plugin, ConfigManager configManager, TeleportService teleportService) {
		this.plugin = plugin;
		this.configManager = configManager;
		this.teleportService = teleportService;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		YamlDocument lang = configManager.getLang();
		if (!sender.hasPermission("wildrtp.customrtp")) {
			sender.sendMessage(Lang.get(lang, "chat.no-permission"));
			return true;
		}
		if (args.length == 0) {
			sender.sendMessage(Lang.get(lang, "chat.customrtp-usage"));
			return true;
		}
		Player target = Bukkit.getPlayerExact(args[0]);
		if (target == null) {
			sender.sendMessage(Lang.get(lang, "chat.player-not-found").replace("%player%", args[0]));
			return true;
		}

		Map<String, String> options = new HashMap<>();
		for (int i = 1; i < args.length; i++) {
			int colon = args[i].indexOf(':');
			// The substring runs to colon + 1 so the colon is part of the lookup, e.g. "Max:500"
			// becomes "max:" and matches, while "foo:1" or "max" (no colon, colon = -1) ends with
			// the usage message.
			if (colon < 0 || !KEYS.contains(args[i].substring(0, colon + 1).toLowerCase())) {
				sender.sendMessage(Lang.get(lang, "chat.customrtp-usage"));
				return true;
			}
			// The key is stored lowercased and without its colon, while the value keeps its case
			// so world names still match; a repeated key overwrites the earlier value, so the last
			// one wins.
			options.put(args[i].substring(0, colon).toLowerCase(), args[i].substring(colon + 1));
		}

		// Without a world: option, the target's current world is used.
		World world = options.containsKey("world") ? Bukkit.getWorld(options.get("world")) : target.getWorld();
		if (world == null) {
			// A null world here means the requested name matched no loaded world, so the message
			// names that requested value.
			sender.sendMessage(Lang.get(lang, "chat.world-not-found").replace("%world%", options.get("world")));
			return true;
		}

		// The request reads the chosen world's config with world values over global ones, so the
		// defaults below match what /wild would use there.
		SafeLocationRequest request = new SafeLocationRequest(target, world, configManager.getConfig(), plugin.getLogger());
		RtpProfile base = request.getProfile();
		RtpProfile profile;
		TpOptions tpOptions;
		int delay;
		try {
			// Integer.parseInt throws NumberFormatException, a subclass of
			// IllegalArgumentException, so "min:abc" or an int overflow reaches the catch below.
			profile = new RtpProfile(world, number(options, "min", base.min()), number(options, "max", base.max()),
					number(options, "x", base.centerX()), number(options, "z", base.centerZ()));
			// Unlike SafeLocationRequest, which swaps a reversed range, a reversed range here is
			// rejected: min:300 max:100 gives the usage message.
			if (profile.min() < 0 || profile.min() > profile.max())
				throw new IllegalArgumentException("min must lie between 0 and max");
			// Feedback defaults to on; cooldown, move timer and spawn point default to the world's
			// configured values.
			tpOptions = new TpOptions.Builder()
					.useFeedback(bool(options, "feedback", true))
					.useCooldown(bool(options, "cooldown", request.isCooldown()))
					.useMovetimer(bool(options, "movetimer", request.isMovetimer()))
					.setSpawnpoint(bool(options, "spawnpoint", request.isSet_spawnpoint()))
					.build();
			// A missing delay means 0; the value is not range-checked here.
			delay = number(options, "delay", 0);
		} catch (IllegalArgumentException e) {
			sender.sendMessage(Lang.get(lang, "chat.customrtp-usage"));
			return true;
		}
		teleportService.teleportCustom(target, request, profile, tpOptions, delay);
		return true;
	}

	/**
	 * Returns def only when the key is absent; a present value must parse as an int or this
	 * throws.
	 */
	private static int number(Map<String, String> options, String key, int def) {
		return options.containsKey(key) ? Integer.parseInt(options.get(key)) : def;
	}

	private static boolean bool(Map<String, String> options, String key, boolean def) {
		// The default goes through the same string check as a given value. Only "true" or "false"
		// in any case pass, so "yes" or "1" throws instead of silently becoming false, as
		// Boolean.parseBoolean alone would do.
		String value = options.getOrDefault(key, String.valueOf(def));
		if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false"))
			throw new IllegalArgumentException(key + " takes true or false");
		return Boolean.parseBoolean(value);
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
		if (!sender.hasPermission("wildrtp.customrtp"))
			return List.of();
		// Only the argument being typed is completed; earlier ones are ignored.
		String last = args[args.length - 1].toLowerCase();
		Stream<String> options;
		// The first argument is the player name; after that, a "world:" prefix switches to world
		// names and anything else gets the key list.
		if (args.length == 1)
			options = Bukkit.getOnlinePlayers().stream().map(Player::getName);
		else if (last.startsWith("world:"))
			options = Bukkit.getWorlds().stream().map(w -> "world:" + w.getName());
		else
			options = KEYS.stream();
		// The filter is a case-insensitive prefix match, e.g. "Mo" keeps "movetimer:" and
		// "world:w" keeps each "world:<name>" whose name starts with w.
		return options.filter(o -> o.toLowerCase().startsWith(last)).toList();
	}
}
