/*
 * Covers the plugin's links to other plugins loaded in the StandIn server: region plugins that
 * must keep teleports out of claims, the PlaceholderAPI expansion, the update check against a
 * local HTTP server, and bStats metrics. The plugin names passed to StandIn are loaded beside
 * WildRTP.
 */
package joni.wildrtp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import com.sun.net.httpserver.HttpServer;

import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class IntegrationTest {

	/**
	 * Radius 0 to 100 around the origin with no move timer, so every candidate spot falls inside
	 * the claim made below.
	 */
	private static final String NEAR = "global:\n  min: 0\n  max: 100\n  movetimer:\n    enabled: false\n";

	@ParameterizedTest
	@ValueSource(strings = {"WorldGuard", "ProtectionStones", "Towny", "Residence", "GriefDefender"})
	void hookKeepsTeleportsOutOfClaims(String regionPlugin) throws Exception {
		try (StandIn s = new StandIn(null, NEAR, regionPlugin)) {
			s.await("Hooked into " + regionPlugin);
			// The claim covers -150 to 150 on x and z, the whole search area, so the search must
			// fail.
			s.run("claim world -150 -150 150 150", "join Steve op", "Steve /wild");
			s.await("\\[Steve\\] chat: .*No safe spot found");
			// Centring at x 5000 moves the search outside the claim. That shows the failure came
			// from the hook and not from the ground.
			s.run("Steve /customrtp Steve x:5000");
			s.teleport("Steve", "world");
		}
	}

	@Test
	void switchedOffHooksIgnoreClaims() throws Exception {
		// This uses the same claim with every hook switched off, so the teleport lands inside it.
		try (StandIn s = new StandIn(null, NEAR + "hooks: {worldguard: false, protectionstones: false, towny: false, residence: false, griefdefender: false}\n",
				"WorldGuard", "ProtectionStones", "Towny", "Residence", "GriefDefender")) {
			s.run("claim world -150 -150 150 150", "join Steve op", "Steve /wild");
			s.teleport("Steve", "world");
		}
	}

	@Test
	void placeholdersShowCooldownAndMoveTimer() throws Exception {
		try (StandIn s = new StandIn(null, "global:\n  movetimer:\n    time: 1\n", "PlaceholderAPI")) {
			s.run("join Steve", "Steve /wild");
			s.await("Teleport in");
			s.run("papi Steve %wildrtp_movetimer%");
			s.await("\\[Steve\\] papi: true");
			s.teleport("Steve", "world");
			s.run("papi Steve %wildrtp_cooldown% %wildrtp_movetimer%");
			// The cooldown shows the seconds left, 60 or 59 depending on when it is read. The move
			// timer is false once the teleport is done.
			s.await("\\[Steve\\] papi: (60|59) false");
		}
	}

	@Test
	void updateNoticeGoesToOperatorsWhenNewer() throws Exception {
		// A one-element array lets the handler lambda read a value the test changes later.
		String[] latest = {"99.0.0"};
		HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		http.createContext("/projects/wildrtp/latestrelease", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(latest[0].getBytes());
			exchange.close();
		});
		http.start();
		// Points the update check at the local server. StandIn sets its own default only when the
		// property is absent, and finally clears it for later tests.
		System.setProperty("wildrtp.update-api", "http://localhost:" + http.getAddress().getPort());
		try (StandIn s = new StandIn(null, "")) {
			s.run("join Alex");
			// Alex is not op, so no notice goes to him.
			s.none("New version");
			s.run("join Steve op");
			s.await("\\[Steve\\] chat: .*New version available!");
			// Serving the plugin's own version from plugin.yml must stop the notice on the next op
			// join.
			latest[0] = new PluginDescriptionFile(Files.newInputStream(Path.of("target/classes/plugin.yml"))).getVersion();
			s.run("quit Steve", "join Steve op");
			s.none("New version");
		} finally {
			System.clearProperty("wildrtp.update-api");
			http.stop(0);
		}
	}

	@Test
	void metricsStartOnlyWhenSwitchedOn() throws Exception {
		for (boolean on : new boolean[] {true, false}) {
			try (StandIn s = new StandIn(null, "metrics: " + on + "\n")) {
				// bStats writes this file only when it starts, so its presence tells whether
				// metrics ran.
				assertEquals(on, Files.exists(s.dir.resolve("plugins/bStats/config.yml")));
			}
		}
	}
}
