/*
 * Exercises /customrtp. One call sets every key, overriding world, radius, centre, delay,
 * feedback, cooldown and spawn point. The tests then check the answers to bad arguments, unknown
 * players and worlds, and the tab completion given by the registered command.
 */
package joni.wildrtp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.junit.jupiter.api.Test;

class CustomRtpTest {

	@Test
	void customRtpTakesEachKey() throws Exception {
		try (StandIn s = new StandIn(null, "global:\n  movetimer:\n    enabled: false\n")) {
			// Alex holds only the customrtp permission. delay:2 holds the teleport back past the
			// 1.5 seconds that none() waits.
			s.run("join Steve", "join Alex", "grant Alex wildrtp.customrtp",
					"Alex /customrtp Steve world:world_nether min:10 max:20 x:1000 z:-1000 delay:2 feedback:false cooldown:false spawnpoint:true");
			s.none("teleported");
			int[] b = s.teleport("Steve", "world_nether");
			double distance = StandIn.distance(b, 1000, -1000);
			assertTrue(distance >= 10 && distance <= 20, "distance " + distance);
			s.await("\\[Steve\\] spawn point world_nether");
			// feedback:false must suppress chat, title, sound and effect lines for Steve.
			s.none("\\[Steve\\] (chat|title|sound|effect)");
			// movetimer:true enables the timer for this call alone, although the config switches
			// it off.
			s.run("/customrtp Steve movetimer:true");
			s.await("\\[Steve\\] chat: .*Teleport in §e3");
			s.teleport("Steve", "world_nether");
			s.run("Steve /wild");
			s.await("Please wait");
		}
	}

	@Test
	void customRtpAnswersMistakesAndCompletes() throws Exception {
		try (StandIn s = new StandIn(null, null)) {
			s.run("join Steve", "Steve /customrtp Steve");
			s.await("\\[Steve\\] chat: .*You don't have permission");
			// In order: no target, a non-numeric min, a non-boolean feedback, min above max, and
			// an unknown key.
			for (String wrong : List.of("", "Steve min:x", "Steve feedback:maybe", "Steve min:50 max:10", "Steve size:3")) {
				s.run("/customrtp " + wrong);
				s.await("\\[console\\] .*Usage: /customrtp");
			}
			s.run("/customrtp Bob");
			s.await("\\[console\\] .*Player §eBob §cnot found");
			s.run("/customrtp Steve world:moon");
			s.await("\\[console\\] .*World §emoon §cnot found");

			PluginCommand command = Bukkit.getServer().getPluginCommand("customrtp");
			// The first argument completes online player names. Later arguments complete keys by
			// prefix, and world: lists the loaded worlds.
			assertEquals(List.of("Steve"), command.tabComplete(Bukkit.getConsoleSender(), "customrtp", new String[] {"St"}));
			assertEquals(List.of("min:", "max:", "movetimer:"), command.tabComplete(Bukkit.getConsoleSender(), "customrtp", new String[] {"Steve", "m"}));
			assertEquals(List.of("world:world", "world:world_nether"),
					command.tabComplete(Bukkit.getConsoleSender(), "customrtp", new String[] {"Steve", "world:"}));
		}
	}
}
