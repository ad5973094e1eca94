/*
 * On each respawn, when auto-rtp.ondeath is enabled, searches for a random location with a
 * config-driven request and hands the result to TeleportUtils.
 */
package joni.wildrtp.listener;

import java.util.concurrent.CompletableFuture;

import joni.wildrtp.libs.boostedyaml.YamlDocument;
import joni.wildrtp.utils.TeleportUtils;
import joni.wildrtp.utils.config.ConfigManager;
import joni.wildrtp.utils.config.Lang;
import joni.wildrtp.utils.location.GetSafeRTP;
import joni.wildrtp.utils.location.SafeLocation;
import joni.wildrtp.utils.location.SafeLocationRequest;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class OnDeath implements Listener {

    private final ConfigManager configManager;
    private final JavaPlugin plugin;

    public OnDeath(ConfigManager configManager, JavaPlugin plugin) {
        this.configManager = configManager;
        this.plugin = plugin;
    }

    @EventHandler
    public void onDeath(PlayerRespawnEvent event) {
        YamlDocument config = configManager.getConfig();
        // The flag is read from getConfig() on every respawn, not stored when the listener is
        // created.
        if (!config.getBoolean("auto-rtp.ondeath")) return;

        Player p = event.getPlayer();
        // The request is built from the player and the config without a world argument.
        SafeLocationRequest request = new SafeLocationRequest(p, config, plugin.getLogger());

        CompletableFuture<SafeLocation> future = GetSafeRTP.getSafeRtpLocationFromConfigAsync(request, plugin);
        // No cooldown, move timer, spam guard or start feedback apply here: a failed search only
        // sends the error message, and a found location goes straight to TeleportUtils.
        future.thenAccept(safeLocation -> {
            if (safeLocation == null) {
                YamlDocument lang = configManager.getLang();
                p.sendMessage(Lang.get(lang, "error"));
                return;
            }

            TeleportUtils.doTeleportStuff(plugin, p, safeLocation, request);
        });
    }
}
