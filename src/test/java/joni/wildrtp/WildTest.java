/*
 * Drives /wild end to end: the feedback sequence around a teleport, ground chosen by lists,
 * per-world overrides, a player-centred search, cooldown and move timer, failed searches in open
 * ocean, automatic teleports, and Paper and Folia scheduling. StandIn.teleport returns the block
 * stood in, and distances are measured on x and z only. Each config is a YAML string.
 */
package joni.wildrtp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.NullSource;
import org.junit.jupiter.params.provider.ValueSource;

class WildTest {

	/**
	 * The two-space indent puts it under global:, so it only works appended after a global: block.
	 */
	private static final String NO_TIMER = "  movetimer:\n    enabled: false\n";

	@Test
	void wildTeleportsToSafeGroundWithFeedback() throws Exception {
		// set-spawnpoint, an end effect, and start and end commands are all configured, so each
		// feedback step shows up as a line.
		try (StandIn s = new StandIn(null, "global:\n  min: 50\n  max: 80\n  set-spawnpoint: true\n" + NO_TIMER
				+ "  effect:\n    end:\n      type: NIGHT_VISION\n      time: 1\n"
				+ "  commands:\n    start: ['say %player% leaves %x%']\n    end: ['say %player% at %x% %y% %z%']\n")) {
			s.run("join Steve", "Steve /wild");
			s.await("\\[Steve\\] chat: .*Searching for a safe spot");
			s.await("\\[Steve\\] title: §6Searching\\.\\.\\. \\| §7for a safe spot");
			s.await("\\[Steve\\] sound: BLOCK_NOTE_BLOCK_PLING");
			s.await("\\[Steve\\] effect: BLINDNESS 40");
			s.await("\\[console\\] .*/say Steve leaves 0");
			int[] b = s.teleport("Steve", "world");
			double distance = StandIn.distance(b, 0, 0);
			assertTrue(distance >= 50 && distance <= 80, "distance " + distance);
			World world = Bukkit.getWorld("world");
			Material ground = world.getBlockAt(b[0], b[1] - 1, b[2]).getType();
			// The block below must be solid and not magma, and the feet and head blocks must be
			// air.
			assertTrue(ground.isSolid() && ground != Material.MAGMA_BLOCK, ground.name());
			assertTrue(world.getBlockAt(b[0], b[1], b[2]).getType().isAir() && world.getBlockAt(b[0], b[1] + 1, b[2]).getType().isAir());
			String at = b[0] + " " + b[1] + " " + b[2];
			s.await("\\[Steve\\] inventory closed");
			// The spawn point is set at the block's centre, x plus 0.5.
			s.await("\\[Steve\\] spawn point world " + (b[0] + 0.5));
			s.await("\\[Steve\\] chat: .*Teleported to §e" + at + " §6in §eworld");
			s.await("\\[Steve\\] title: §aTeleported! \\| §7" + at);
			s.await("\\[Steve\\] sound: ENTITY_ENDERMAN_TELEPORT");
			// The configured time of 1 shows as 20, the ticks in one second.
			s.await("\\[Steve\\] effect: NIGHT_VISION 20");
			s.await("\\[console\\] .*/say Steve at " + at);
			// close() moves the mark, so await then sees only the lines printed while shutting
			// down.
			s.close();
			s.await("Disabling WildRTP");
		}
	}

	@Test
	void listsDecideTheGround() throws Exception {
		// Both settings must end on sand: one allows only sand, the other bans grass, stone and
		// magma.
		for (String list : new String[] {"list: whitelist\nwhitelist: [SAND]", "list: blacklist\nblacklist: [GRASS_BLOCK, STONE, MAGMA_BLOCK]"}) {
			try (StandIn s = new StandIn(null, list + "\nglobal:\n  min: 0\n  max: 300\n" + NO_TIMER)) {
				// Three tries per list make a sand landing by chance less likely.
				for (int i = 0; i < 3; i++) {
					s.run("join Steve op", "Steve /wild");
					int[] b = s.teleport("Steve", "world");
					assertEquals(Material.SAND, Bukkit.getWorld("world").getBlockAt(b[0], b[1] - 1, b[2]).getType(), list);
				}
			}
		}
	}

	@Test
	void worldSettingsOverrideGlobalOnes() throws Exception {
		// For world, min 3000 and max 3010 replace the global 0 to 10.
		try (StandIn s = new StandIn(null, "global:\n  min: 0\n  max: 10\n" + NO_TIMER + "worlds:\n  world:\n    min: 3000\n    max: 3010\n")) {
			s.run("join Steve op", "Steve /wild");
			double distance = StandIn.distance(s.teleport("Steve", "world"), 0, 0);
			assertTrue(distance >= 3000 && distance <= 3010, "distance " + distance);
		}
	}

	@Test
	void centerCanBeThePlayer() throws Exception {
		// player: true centres the search on Steve at -4000, 700 and ignores x 9000.
		try (StandIn s = new StandIn(null, "global:\n  min: 0\n  max: 20\n  center:\n    x: 9000\n    player: true\n" + NO_TIMER)) {
			s.run("join Steve op", "move Steve -4000 80 700", "Steve /wild");
			assertTrue(StandIn.distance(s.teleport("Steve", "world"), -4000, 700) <= 20);
		}
	}

	@Test
	void cooldownRefusesUntilBypassed() throws Exception {
		// The global cooldown is 1 second but world's is 90, and the world value applies.
		try (StandIn s = new StandIn(null, "global:\n  cooldown:\n    time: 1\n" + NO_TIMER + "worlds:\n  world:\n    cooldown:\n      time: 90\n")) {
			s.run("join Steve", "Steve /wild");
			s.teleport("Steve", "world");
			s.run("Steve /wild");
			s.await("\\[Steve\\] chat: .*Please wait §e(90|89) §cseconds");
			// Past the global cooldown the clean-up still keeps the entry: the world's cooldown is longer.
			Thread.sleep(1200);
			Object plugin = Bukkit.getPluginManager().getPlugin("WildRTP");
			// The cooldown manager is reached by reflection on the plugin object, whose class the
			// test does not name.
			Object cooldowns = plugin.getClass().getMethod("getCooldownManager").invoke(plugin);
			cooldowns.getClass().getMethod("cleanUp").invoke(cooldowns);
			s.run("Steve /wild");
			s.await("Please wait");
			// The bypass permission skips the remaining 90 seconds.
			s.run("grant Steve wildrtp.cooldown.bypass", "Steve /wild");
			s.teleport("Steve", "world");
		}
	}

	@Test
	void moveTimerCountsDownAndCancelsOnMove() throws Exception {
		// The cooldown is off, so repeated /wild meets only the timer.
		try (StandIn s = new StandIn(null, "global:\n  cooldown:\n    enabled: false\n  movetimer:\n    time: 2\n")) {
			s.run("join Steve", "Steve /wild");
			s.await("\\[Steve\\] chat: .*Teleport in §e2 §6seconds");
			s.run("Steve /wild");
			s.await("\\[Steve\\] chat: .*already waiting");
			// Moving during the countdown cancels it.
			s.run("move Steve 3 90 3");
			s.await("\\[Steve\\] chat: .*Teleport cancelled, you moved");
			s.await("\\[Steve\\] sound: ENTITY_VILLAGER_NO");
			s.run("Steve /wild");
			s.await("\\[Steve\\] chat: .*Teleport in §e1 §6seconds");
			s.teleport("Steve", "world");
			s.run("grant Steve wildrtp.movetimer.bypass", "Steve /wild");
			s.teleport("Steve", "world");
			// With the bypass the teleport comes without any countdown line.
			s.none("Teleport in");
		}
	}

	@ParameterizedTest
	@NullSource
	@ValueSource(strings = "folia")
	void searchInTheOceanFailsAndRefusesSpam(String platform) throws Exception {
		// x 100000 centres the search in ocean, where no safe spot is found. It runs once on
		// Spigot (null) and once on Folia.
		try (StandIn s = new StandIn(platform, "global:\n  center:\n    x: 100000\n" + NO_TIMER)) {
			// The second /wild arrives while the first search is still running and is refused.
			s.run("join Steve op", "Steve /wild", "Steve /wild");
			s.await("\\[Steve\\] chat: .*already being searched");
			s.await("\\[Steve\\] chat: .*No safe spot found");
			s.run("Steve /wild");
			s.await("\\[Steve\\] chat: .*Searching for a safe spot");
			// Quitting mid-search must drop it without a teleport, and after rejoining a new
			// search is allowed.
			s.run("quit Steve");
			s.none("teleported");
			s.run("join Steve", "Steve /wild");
			s.await("\\[Steve\\] chat: .*Searching for a safe spot");
		}
	}

	@Test
	void autoTeleportOnFirstJoinJoinAndRespawn() throws Exception {
		try (StandIn s = new StandIn(null, "auto-rtp:\n  onfirstjoin: true\n  ondeath: true\n")) {
			s.run("join Steve");
			s.teleport("Steve", "world");
			// A rejoin is not a first join and onjoin is false, so no teleport follows.
			s.run("quit Steve", "join Steve");
			s.none("teleported");
			s.run("respawn Steve");
			s.teleport("Steve", "world");
			Path config = s.dir.resolve("plugins/WildRTP/config.yml");
			// This relies on the written config holding "onjoin: false". After the reload every
			// join teleports.
			Files.writeString(config, Files.readString(config).replace("onjoin: false", "onjoin: true"));
			s.run("/wild reload", "quit Steve", "join Steve");
			s.teleport("Steve", "world");
		}
	}

	@ParameterizedTest
	@ValueSource(strings = {"paper", "folia"})
	void wildAndMoveTimerOnPaperAndFolia(String platform) throws Exception {
		try (StandIn s = new StandIn(platform, "debug: true\nglobal:\n  cooldown:\n    enabled: false\n  movetimer:\n    time: 1\n")) {
			// The marker classes on the platform class path make the plugin report Paper or Folia.
			s.await("Running on Paper or Folia");
			s.run("join Steve", "Steve /wild");
			s.await("\\[Steve\\] chat: .*Teleport in §e1");
			s.await("\\[Steve\\] sound: BLOCK_NOTE_BLOCK_PLING");
			s.teleport("Steve", "world");
			s.run("Steve /wild");
			s.await("\\[Steve\\] chat: .*Teleport in §e1");
			// Quitting during the countdown must cancel the pending teleport.
			s.run("quit Steve");
			s.none("teleported");
			s.run("join Steve", "Steve /wild");
			s.await("\\[Steve\\] chat: .*Teleport in §e1");
			s.run("Steve /wild");
			// Stopping the server mid-countdown must not lead to a teleport afterwards.
			s.close();
			s.none("teleported");
		}
	}
}
