/*
 * Finds a random location for a player and teleports them there, with checks for repeat requests
 * and cooldowns, an optional delay and an optional move timer along the way. teleportStandard and
 * teleportCustom reject a player who is already searching or still on cooldown. They then start
 * the search at once, after the move timer or after a delay, and both hand the resulting future to
 * executeRtp. executeRtp applies the location on the player's entity scheduler. The
 * searchingPlayers set is the shared state linking these steps: UUIDs are added only while spam
 * prevention is on, and removed on completion, failure, move-timer cancel or logout.
 */
package joni.wildrtp.cmd.services;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import joni.wildrtp.WildRTP;
import joni.wildrtp.compatibility.ServerPlatform;
import joni.wildrtp.libs.boostedyaml.YamlDocument;
import joni.wildrtp.utils.Debug;
import joni.wildrtp.utils.config.ConfigManager;
import joni.wildrtp.utils.config.Lang;
import joni.wildrtp.utils.location.GetSafeRTP;
import joni.wildrtp.utils.location.RtpProfile;
import joni.wildrtp.utils.location.SafeLocation;
import joni.wildrtp.utils.location.SafeLocationRequest;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Service for handling WildRTP teleportation logic.
 * This class encapsulates the core logic for standard and custom RTP,
 * integrating cooldowns, move timers, and safe location searching.
 */
public class TeleportService {
    private final JavaPlugin plugin;
    private final ConfigManager configManager;
    private final CooldownManager cooldownManager;
    private final FeedbackService feedbackService;
    private final MoveTimerManager moveTimerManager;

    /**
     * A single background thread that runs the delayed part of teleportCustom, so the move timer
     * and the location search start from this thread rather than a server thread after a delay.
     */
    private final ScheduledExecutorService customDelayScheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * UUIDs of players whose search is in progress. It is concurrent because the delay thread,
     * entity-scheduler tasks and future callbacks all add or remove entries.
     */
    private final Set<UUID> searchingPlayers = ConcurrentHashMap.newKeySet();

    public TeleportService(
            JavaPlugin plugin,
            ConfigManager configManager,
            CooldownManager cooldownManager,
            FeedbackService feedbackService,
            MoveTimerManager moveTimerManager) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.cooldownManager = cooldownManager;
        this.feedbackService = feedbackService;
        this.moveTimerManager = moveTimerManager;
    }

    /**
     * Standard wild RTP.
     *
     * @param p           The player to teleport.
     * @param request     The SafeLocationRequest.
     * @param tpOptions   The teleportation options.
     */
    public void teleportStandard(Player p, SafeLocationRequest request, TpOptions tpOptions) {
        WildRTP rtp = WildRTP.getInstance();
        YamlDocument lang = configManager.getLang();

        // A repeat request is refused while the player is marked as searching; here the refusal is
        // sent whether or not feedback is enabled.
        if (rtp.isPreventSpam() && searchingPlayers.contains(p.getUniqueId())) {
            p.sendMessage(Lang.get(lang, "chat.searching-already"));
            return;
        }

        // The cooldown is only checked here and is set later in executeRtp after a location is
        // found, so a failed search does not start a cooldown. For example, if getRemainingSeconds
        // returns 12, the player sees the message with %time% replaced by 12 and nothing else
        // happens; 0 or less lets the request continue.
        if (tpOptions.useCooldown && !p.hasPermission("wildrtp.cooldown.bypass")) {
            long remainingSec = cooldownManager.getRemainingSeconds(p, request.getCooldownTime());
            if (remainingSec > 0) {
                p.sendMessage(Lang.get(lang, "chat.cooldown").replace("%time%", String.valueOf(remainingSec)));
                return;
            }
        }

        // The location future is created only when this Runnable runs, so a move timer can
        // postpone the search itself, not just the teleport.
        Runnable startRtp = () -> {
            CompletableFuture<SafeLocation> future = GetSafeRTP.getSafeRtpLocationFromConfigAsync(request, plugin);
            executeRtp(p, request, future, tpOptions);
        };

        // Given to the move timer as its cancel callback, so a cancelled wait does not leave the
        // player marked as searching.
        Runnable onCancel = () -> {
            if (rtp.isPreventSpam()) {
                searchingPlayers.remove(p.getUniqueId());
            }
        };

        // Players with the bypass permission, or options without a move timer, start searching
        // immediately on the calling thread.
        if (tpOptions.useMovetimer && !p.hasPermission("wildrtp.movetimer.bypass")) {
            moveTimerManager.startTimer(p, request, startRtp, onCancel);
        } else {
            startRtp.run();
        }
    }

    /**
     * Standard wild RTP with default options.
     */
    public void teleportStandard(Player p, SafeLocationRequest request) {
        // Feedback is always on for this overload; cooldown, move timer and spawnpoint follow the
        // request's own flags.
        teleportStandard(p, request, new TpOptions.Builder()
                .useFeedback(true)
                .useCooldown(request.isCooldown())
                .useMovetimer(request.isMovetimer())
                .setSpawnpoint(request.isSet_spawnpoint())
                .build());
    }

    /**
     * Standard wild RTP for a specific world.
     */
    public void teleportStandard(Player p, World world) {
        // Builds a request for the given world from the current config, then takes the
        // default-options path above.
        SafeLocationRequest request = new SafeLocationRequest(p, world, configManager.getConfig(), plugin.getLogger());
        teleportStandard(p, request);
    }

    /**
     * Teleport with a custom rtp profile.
     *
     * @param p           The player to teleport.
     * @param request     The SafeLocationRequest.
     * @param profile     The RTP profile.
     * @param tpOptions   The teleportation options.
     * @param delaySec    The delay in seconds before teleportation (0 for no delay).
     */
    public void teleportCustom(Player p, SafeLocationRequest request, RtpProfile profile, TpOptions tpOptions, int delaySec) {
        WildRTP rtp = WildRTP.getInstance();
        YamlDocument lang = configManager.getLang();

        // This is the same check as in teleportStandard, but the refusal is only sent when
        // feedback is on, so a custom teleport with feedback off stays silent.
        if (rtp.isPreventSpam() && searchingPlayers.contains(p.getUniqueId())) {
            if (tpOptions.useFeedback) {
                p.sendMessage(Lang.get(lang, "chat.searching-already"));
            }
            return;
        }

        if (tpOptions.useCooldown && !p.hasPermission("wildrtp.cooldown.bypass")) {
            long remainingSec = cooldownManager.getRemainingSeconds(p, request.getCooldownTime());
            if (remainingSec > 0) {
                p.sendMessage(Lang.get(lang, "chat.cooldown").replace("%time%", String.valueOf(remainingSec)));
                return;
            }
        }

        Runnable startRtp = () -> {
            // The search uses the profile's settings instead of the config. The request is still
            // passed on, because executeRtp uses it for the cooldown time, feedback and start and
            // end commands.
            CompletableFuture<SafeLocation> future = GetSafeRTP.getSafeRtpLocationAsync(profile, plugin);
            executeRtp(p, request, future, tpOptions);
        };
        Runnable onCancel = () -> {
            if (rtp.isPreventSpam()) {
                searchingPlayers.remove(p.getUniqueId());
            }
        };
        // The move-timer decision sits inside the task, so with a delay it is made on the delay
        // thread when the delay ends.
        Runnable task = () -> {
            if (tpOptions.useMovetimer && !p.hasPermission("wildrtp.movetimer.bypass")) {
                moveTimerManager.startTimer(p, request, startRtp, onCancel);
            } else {
                startRtp.run();
            }
        };

        // With a delay, the player is marked as searching immediately, so repeat requests are
        // refused during the wait; executeRtp adds the same UUID again, which the set ignores. For
        // example, delaySec 5 runs the task five seconds later, while 0 or a negative value runs
        // it now on the caller's thread.
        if (delaySec > 0) {
            if (rtp.isPreventSpam()) {
                searchingPlayers.add(p.getUniqueId());
            }
            customDelayScheduler.schedule(task, delaySec, TimeUnit.SECONDS);
        } else {
            task.run();
        }
    }

    /**
     * Runs the RTP: start feedback and commands, then teleports once the safe location future completes.
     */
    private void executeRtp(Player p, SafeLocationRequest request, CompletableFuture<SafeLocation> future, TpOptions tpOptions) {
        WildRTP rtp = WildRTP.getInstance();
        YamlDocument lang = configManager.getLang();

        // The mark is set here as well as in the callers, because teleportStandard does not add
        // the player before the search starts.
        if (rtp.isPreventSpam()) {
            searchingPlayers.add(p.getUniqueId());
        }

        if (tpOptions.useFeedback) {
            feedbackService.sendStartFeedback(request, p, lang);
        }

        // Each start command is run as console on the global scheduler. Its placeholders use the
        // player's position before the teleport, and the command is skipped if the player has gone
        // offline by the time it runs.
        List<String> cmdStartList = request.getCustom_command_start();
        if (cmdStartList != null && !cmdStartList.isEmpty()) {
            for (String cmd : cmdStartList) {
                WildRTP.getInstance().getScheduler().runGlobal(() -> {
                    String finalCmd = cmd;
                    if (p.isOnline()) {
                        finalCmd = finalCmd.replace("%player%", p.getName());
                        finalCmd = finalCmd.replace("%x%", "" + p.getLocation().getBlockX());
                        finalCmd = finalCmd.replace("%y%", "" + p.getLocation().getBlockY());
                        finalCmd = finalCmd.replace("%z%", "" + p.getLocation().getBlockZ());
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCmd);
                    }
                });
            }
        }

        // A value of 0 means timing is off; the check near the end also requires a non-zero start,
        // so a search begun with debug off reports no duration.
        long startTime = rtp.getIsDebug() ? System.nanoTime() : 0;

        // All teleport work moves onto the player's entity scheduler. The finally block, or on Folia
        // the retired callback for a player who left, clears the spam mark on every exit path.
        future.thenAccept(safe -> WildRTP.getInstance().getScheduler().runAtEntity(p, () -> {
            try {
                // A null result means the search found no location: the player gets the error
                // message, and no cooldown, teleport or commands follow.
                if (safe == null) {
                    if (tpOptions.useFeedback) {
                        p.sendMessage(Lang.get(lang, "error"));
                    }
                    return;
                }

                // A player who logged out while the search ran gets no cooldown, teleport or end
                // commands.
                if (!p.isOnline()) {
                    return;
                }

                // The cooldown starts only now, once a location exists and the player is still
                // online.
                if (tpOptions.useCooldown && !p.hasPermission("wildrtp.cooldown.bypass")) {
                    cooldownManager.setCooldown(p);
                }

                if (rtp.isForceCloseInventories()) {
                    p.closeInventory();
                }

                // On Paper and Folia the teleport is asynchronous, and the spawnpoint is set in a
                // follow-up entity task only if it succeeded; on Spigot, teleport returns its
                // result directly. In both cases the end feedback and commands below run without
                // waiting for the asynchronous teleport to finish.
                if (ServerPlatform.CURRENT.isPaper()) {
                    p.teleportAsync(safe.location()).thenAccept(success -> {
                        if (success && tpOptions.setSpawnpoint) {
                            WildRTP.getInstance().getScheduler().runAtEntity(p, () -> p.setBedSpawnLocation(safe.location(), true), null);
                        }
                    });
                } else {
                    if (p.teleport(safe.location())) {
                        if (tpOptions.setSpawnpoint) {
                            // The true argument sets the spawn at this location even without a bed
                            // there.
                            p.setBedSpawnLocation(safe.location(), true);
                        }
                    }
                }

                if (tpOptions.useFeedback) {
                    feedbackService.sendEndFeedback(request, p, lang, safe);
                }

                List<String> cmdEndList = request.getCustom_command_end();
                if (cmdEndList != null && !cmdEndList.isEmpty()) {
                    for (String endCmd : cmdEndList) {
                        // End commands fill %x%, %y% and %z% from the found location, whereas
                        // start commands use the player's position at the time they run.
                        endCmd = endCmd.replace("%player%", p.getName());
                        endCmd = endCmd.replace("%x%", "" + safe.location().getBlockX());
                        endCmd = endCmd.replace("%y%", "" + safe.location().getBlockY());
                        endCmd = endCmd.replace("%z%", "" + safe.location().getBlockZ());
                        String finalCmd = endCmd;
                        WildRTP.getInstance().getScheduler().runGlobal(() -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCmd));
                    }
                }

                // For example, a start of 1_000_000_000 ns and a current time of 1_250_000_000 ns
                // give 250_000_000 / 1_000_000 = 250.0 ms.
                if (startTime > 0) {
                    if (rtp.getIsDebug()) {
                        double durationMillis = (double) (System.nanoTime() - startTime) / 1_000_000;
                        String msg = "RTP for " + p.getName() + " took " + durationMillis + " ms.";
                        Debug.log(msg);
                        p.sendMessage(ChatColor.GOLD + "[DEBUG] " + ChatColor.WHITE + msg);
                    }
                }
            } finally {
                // This runs on every exit from the task, including the early returns for a null
                // location or an offline player.
                if (rtp.isPreventSpam()) {
                    searchingPlayers.remove(p.getUniqueId());
                }
            }
        }, () -> searchingPlayers.remove(p.getUniqueId()))).exceptionally(ex -> {
            // Reached when the location future completes exceptionally or scheduling the entity
            // task throws. It clears the mark, reports the error and returns null, so the failure
            // goes no further.
            if (rtp.isPreventSpam()) {
                searchingPlayers.remove(p.getUniqueId());
            }
            if (tpOptions.useFeedback) {
                p.sendMessage(Lang.get(lang, "error"));
            }
            if (rtp.getIsDebug()) {
                plugin.getLogger().warning("Error during RTP execution for player " + p.getName() + ": " + ex.getMessage());
            }
            return null;
        });
    }

    public void shutdown() {
        // Stops the delay thread and discards any custom teleports still waiting for their delay.
        customDelayScheduler.shutdownNow();
    }
}
