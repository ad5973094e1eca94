package joni.wildrtp.utils.location;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadLocalRandom;

import joni.wildrtp.WildRTP;
import joni.wildrtp.libs.boostedyaml.YamlDocument;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Searches a random safe location: solid ground allowed by the configured list, two free blocks above,
 * and not claimed by any enabled region hook.
 */
public final class GetSafeRTP {

	// Random points tried before the search gives up with null.
	private static final int MAX_TRIES = 30;

	private GetSafeRTP() {
	}

	public static CompletableFuture<SafeLocation> getSafeRtpLocationFromConfigAsync(SafeLocationRequest request, JavaPlugin plugin) {
		return getSafeRtpLocationAsync(request.getProfile(), plugin);
	}

	/**
	 * @return a future completed with the safe location, or with null when none was found in
	 *         {@value #MAX_TRIES} tries
	 */
	public static CompletableFuture<SafeLocation> getSafeRtpLocationAsync(RtpProfile profile, JavaPlugin plugin) {
		CompletableFuture<SafeLocation> future = new CompletableFuture<>();
		tryRandomPoint(profile, future, MAX_TRIES);
		return future;
	}

	// Each try checks its point on that location's thread and schedules the next try from there.
	private static void tryRandomPoint(RtpProfile profile, CompletableFuture<SafeLocation> future, int triesLeft) {
		if (triesLeft == 0) {
			future.complete(null);
			return;
		}
		ThreadLocalRandom random = ThreadLocalRandom.current();
		int dx;
		int dz;
		double distance;
		// A point of the square around the centre, kept once its distance lies between min and max.
		do {
			dx = random.nextInt(-profile.max(), profile.max() + 1);
			dz = random.nextInt(-profile.max(), profile.max() + 1);
			distance = Math.hypot(dx, dz);
		} while (distance < profile.min() || distance > profile.max());

		World world = profile.world();
		int x = profile.centerX() + dx;
		int z = profile.centerZ() + dz;
		WildRTP.getInstance().getScheduler().runAtLocation(new Location(world, x, 0, z), () -> {
			try {
				Block ground = world.getHighestBlockAt(x, z);
				if (isSafe(world, ground, x, z)) {
					future.complete(new SafeLocation(ground.getLocation().add(0.5, 1, 0.5)));
				} else {
					tryRandomPoint(profile, future, triesLeft - 1);
				}
			} catch (RuntimeException e) {
				future.completeExceptionally(e);
			}
		});
	}

	private static boolean isSafe(World world, Block ground, int x, int z) {
		WildRTP rtp = WildRTP.getInstance();
		YamlDocument config = rtp.getConfigManager().getConfig();
		Material type = ground.getType();
		String list = config.getString("list");
		// A blacklist rejects the listed ground, a whitelist accepts only it.
		boolean listed = config.getStringList(list).contains(type.name());
		if (!type.isSolid() || listed != list.equalsIgnoreCase("whitelist"))
			return false;
		if (!world.getBlockAt(x, ground.getY() + 1, z).getType().isAir() || !world.getBlockAt(x, ground.getY() + 2, z).getType().isAir())
			return false;

		Location location = ground.getLocation();
		return !rtp.getWorldGuardHook().isClaimed(location)
				&& !rtp.getProtectionStonesHook().isClaimed(location)
				&& !rtp.getTownyHook().isClaimed(location)
				&& !rtp.getResidenceHook().isClaimed(location)
				&& !rtp.getGriefDefenderHook().isClaimed(location);
	}
}
