/*
 * Teleports a player to a found safe location and, when the request asks for it, forces their bed
 * spawn there. On Paper the teleport runs asynchronously, and the spawn update is handed back to
 * an entity task through the plugin scheduler only after a successful teleport. Elsewhere the
 * teleport and the spawn update run together inside one entity task.
 */
package joni.wildrtp.utils;

import joni.wildrtp.WildRTP;
import joni.wildrtp.compatibility.ServerPlatform;
import joni.wildrtp.utils.location.SafeLocation;
import joni.wildrtp.utils.location.SafeLocationRequest;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class TeleportUtils {

    public static void doTeleportStuff(JavaPlugin plugin, Player p, SafeLocation safeLocation, SafeLocationRequest request) {
        // The flag is read once, before anything is scheduled, so both lambdas use the same value.
        final boolean setSpawn = request.isSet_spawnpoint();

        if (ServerPlatform.CURRENT.isPaper()) {
            p.teleportAsync(safeLocation.location()).thenAccept(success -> {
                if (success && setSpawn) {
                    // Set the spawn point through the player's scheduler
                    WildRTP.getInstance().getScheduler().runAtEntity(p, () -> {
                        p.setBedSpawnLocation(safeLocation.location(), true);
                    }, null);
                }
            });
        } else {
            // Synchronous teleport on non-Paper servers
            WildRTP.getInstance().getScheduler().runAtEntity(p, () -> {
                if (p.teleport(safeLocation.location())) {
                    if (setSpawn) p.setBedSpawnLocation(safeLocation.location(), true);
                }
            }, null);
        }
    }
}
