/*
 * On each join, a task on the plugin's async scheduler may notify operators about an update and
 * may start a random teleport. A player on their first join is teleported when
 * auto-rtp.onfirstjoin is on. Otherwise auto-rtp.onjoin decides, so a first-time player still
 * teleports through onjoin when onfirstjoin is off. performTp searches with a config-driven
 * request and passes any found location to TeleportUtils, sending the error message when none is
 * found.
 */
package joni.wildrtp.listener;

import java.util.concurrent.CompletableFuture;
import java.util.logging.Logger;

import joni.wildrtp.WildRTP;
import joni.wildrtp.libs.boostedyaml.YamlDocument;
import joni.wildrtp.utils.Debug;
import joni.wildrtp.utils.TeleportUtils;
import joni.wildrtp.utils.config.ConfigManager;
import joni.wildrtp.utils.config.Lang;
import joni.wildrtp.utils.location.GetSafeRTP;
import joni.wildrtp.utils.location.SafeLocation;
import joni.wildrtp.utils.location.SafeLocationRequest;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Listener for players joining the server.
 * Handles auto-teleportation on join if enabled in config.
 */
public class OnJoin implements Listener {

    private final JavaPlugin plugin;
    private final Logger logger;
    private final ConfigManager configManager;

    public OnJoin(ConfigManager configManager, JavaPlugin plugin) {
        this.configManager = configManager;
        this.plugin = plugin;
        this.logger = plugin.getLogger();
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        final Player p = event.getPlayer();
        // The config checks, the update lookup and the teleport request all run on the async
        // scheduler, outside the join event.
        WildRTP.getInstance().getScheduler().runAsync(() -> {
            YamlDocument config = configManager.getConfig();

            if (p.isOp() && config.getBoolean("notify-updates-on-join")) {
                // With no update checker nothing is sent. The messages are wrapped in runAtEntity
                // because the update result arrives on another thread.
                if (WildRTP.getInstance().getUpdateChecker() != null) {
                    WildRTP.getInstance().getUpdateChecker().isUpdateAvailable().thenAcceptAsync(updateAvailable -> {
                        if (updateAvailable) {
                            WildRTP.getInstance().getScheduler().runAtEntity(p, () -> {
                                p.sendMessage(Lang.of("New version available!"));
                                p.sendMessage(Lang.of("https://plugins.example/wildrtp"));
                                Debug.log("Send notify to player");
                            }, null);
                        }
                    });
                }
            }

            // For example, a returning player with onjoin true is teleported on every join, and a
            // new player with onfirstjoin true is teleported once, on the first join.
            if (config.getBoolean("auto-rtp.onfirstjoin") && !p.hasPlayedBefore()) {
                performTp(p);
                Debug.log("Player " + p.getName() + " joined for the first time. Teleporting...");
            } else if (config.getBoolean("auto-rtp.onjoin")) {
                performTp(p);
                Debug.log("Player " + p.getName() + " joined. Teleporting...");
            }
        });
    }

    private void performTp(Player p) {
        YamlDocument config = configManager.getConfig();
        YamlDocument lang = configManager.getLang();

        SafeLocationRequest request = new SafeLocationRequest(p, config, logger);

        CompletableFuture<SafeLocation> future = GetSafeRTP.getSafeRtpLocationFromConfigAsync(request, plugin);
        // No cooldown, spam guard or move timer apply to join teleports; the only outcomes are the
        // error message or the TeleportUtils call.
        future.thenAccept(safeLocation -> {
            if (safeLocation == null) {
                p.sendMessage(Lang.get(lang, "error"));
                return;
            }

            TeleportUtils.doTeleportStuff(plugin, p, safeLocation, request);
            Debug.log("Teleporting...");
        });
    }
}
