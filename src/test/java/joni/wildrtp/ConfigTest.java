/*
 * Checks the plugin's configuration life cycle: default files on first start, language and prefix
 * reaching chat, edits picked up by /wild reload, an old config layout rewritten into current
 * keys, and debug output. Each test opens a fresh StandIn in try-with-resources so the server
 * stops even when an assertion fails. A config string is written as config.yml before start, while
 * null leaves the plugin to write its own defaults.
 */
package joni.wildrtp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class ConfigTest {

	@Test
	void firstStartWritesConfigAndLanguages() throws Exception {
		// Both nulls mean Spigot and no prewritten config, so every file checked here must come
		// from the plugin itself.
		try (StandIn s = new StandIn(null, null)) {
			for (String file : List.of("config.yml", "lang/en.yml", "lang/de.yml", "lang/ru.yml"))
				assertTrue(Files.exists(s.dir.resolve("plugins/WildRTP/" + file)), file);
		}
	}

	@Test
	void languageAndColoursReachThePlayer() throws Exception {
		// The hex colour becomes §x plus each digit prefixed with §, lowercased: &#12aB34 gives
		// §x§1§2§a§b§3§4, and &l becomes §l.
		try (StandIn s = new StandIn(null, "lang: de\nprefix: '&#12aB34[X] &l'\n")) {
			// Steve is not op, so reload is refused, and the German refusal proves the language
			// switch.
			s.run("join Steve", "Steve /wild reload");
			s.await("\\[Steve\\] chat: §x§1§2§a§b§3§4\\[X\\] §l§cDazu hast du keine Berechtigung");
		}
	}

	@Test
	void reloadTakesEditsWithoutRestart() throws Exception {
		try (StandIn s = new StandIn(null, null)) {
			Path config = s.dir.resolve("plugins/WildRTP/config.yml");
			// Plain text replacement depends on these exact default lines being present; disabling
			// the move timer lets the later /wild teleport at once.
			Files.writeString(config, Files.readString(config).replace("lang: en", "lang: ru").replace("[&2WildRTP&f] &6", "<P> ")
					.replace("min: 100", "min: 0").replace("max: 2000", "max: 5").replace("enabled: true\n    time: 3", "enabled: false"));
			s.run("join Steve op", "Steve /wild reload");
			s.await("\\[Steve\\] chat: <P> Конфигурация перезагружена");
			s.run("Steve /wild");
			// With min 0 and max 5 around the origin, the block must lie within 5 of 0,0.
			assertTrue(StandIn.distance(s.teleport("Steve", "world"), 0, 0) <= 5);
			// Without a player prefix the command comes from the console, which /wild refuses.
			s.run("/wild");
			s.await("\\[console\\] <P> §cЭту команду могут использовать только игроки");
		}
	}

	@Test
	void legacyConfigIsMigrated() throws Exception {
		Path dir;
		try (StandIn first = new StandIn(null, null)) {
			dir = first.dir;
		}
		// Reuses the first run's folder, which already holds language files, and calls the
		// four-argument constructor directly with no extra plugins.
		try (StandIn s = new StandIn(dir, null, "config-version: 2\nteleport:\n  min: 10\n  max: 20\n  center: {x: 5, z: 6, player: true}\n"
				+ "auto: {onfirstjoin: true, onjoin: false, ondeath: true}\nwhitelist-enabled: true\nwhitelist: [SAND]\n"
				+ "titles: {start: {enabled: false, fadeIn: '1.5'}}\nmessages: {start: false, end: true}\n"
				+ "cooldown: {enabled: true, time: 7}\nmovetimer: {enabled: false, time: 4}\nprefix: 'old '\nnotify-updates-on-join: false\n", new String[0])) {
			Path folder = dir.resolve("plugins/WildRTP");
			assertTrue(Files.readString(folder.resolve("config.yml.old")).contains("teleport:"));
			assertTrue(Files.exists(folder.resolve("lang/en.yml.old")) && Files.exists(folder.resolve("lang/en.yml")));
			YamlConfiguration c = YamlConfiguration.loadConfiguration(folder.resolve("config.yml").toFile());
			// Old keys map to new ones: teleport.* moves under global, auto under auto-rtp,
			// whitelist-enabled true becomes list: whitelist, and the version becomes 3. The
			// prefix 'old ' leaves a double space before the last value.
			assertEquals("3 10 20 5 6 true true false true whitelist [SAND] false 1.5 false true true 7 false 4 old  false",
					Stream.of("config-version", "global.min", "global.max", "global.center.x", "global.center.z", "global.center.player",
							"auto-rtp.onfirstjoin", "auto-rtp.onjoin", "auto-rtp.ondeath", "list", "whitelist", "global.titles.start.enabled",
							"global.titles.start.fadeIn", "global.messages.start", "global.messages.end", "global.cooldown.enabled",
							"global.cooldown.time", "global.movetimer.enabled", "global.movetimer.time", "prefix", "notify-updates-on-join")
							.map(c::getString).collect(Collectors.joining(" ")));
		}
	}

	@Test
	void debugLogsAndTimesTheTeleport() throws Exception {
		try (StandIn s = new StandIn(null, "debug: true\n")) {
			// No run() has happened yet, so the mark is 0 and every line since start is searched.
			s.await("\\[WildRTP\\] INFO: \\[DEBUG\\] Debug mode enabled");
			s.run("join Steve op", "Steve /wild");
			s.await("\\[Steve\\] chat: §6\\[DEBUG\\] §fRTP for Steve took [0-9.]+ ms");
		}
	}
}
