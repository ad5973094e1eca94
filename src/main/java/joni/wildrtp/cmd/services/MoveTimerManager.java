package joni.wildrtp.cmd.services;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import joni.wildrtp.WildRTP;
import joni.wildrtp.libs.boostedyaml.YamlDocument;
import joni.wildrtp.utils.config.ConfigManager;
import joni.wildrtp.utils.config.Lang;
import joni.wildrtp.utils.location.SafeLocationRequest;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Handles per-player move-timer countdowns and cancellation logic.
 *
 * <p>The UUID set is thread-safe, as it is accessed from several threads.
 *
 * <p>Countdown uses a dedicated scheduler to avoid re-entering player-region thread
 * constantly --- each visit to the player's region-thread only lasts long enough to
 * send the message and schedule the next visit.
 */
public class MoveTimerManager {

	private final JavaPlugin plugin;
	private final ConfigManager configManager;
	private final FeedbackService feedbackService;

	/**
	 * Dedicated scheduler for countdown ticks.
	 * Every tick briefly hops to the player's region-thread via runAtEntity.
	 */
	private final ScheduledExecutorService scheduler =
			Executors.newSingleThreadScheduledExecutor();

	// UUIDs of players whose countdown is in progress.
	private final Set<UUID> inCountdown = ConcurrentHashMap.newKeySet();

	/**
	 * Creates a new MoveTimerManager.
	 *
	 * @param plugin the plugin instance
	 * @param configManager config manager for reloadable messages
	 * @param feedbackService feedback service for the sound on cancellation
	 */
	public MoveTimerManager(JavaPlugin plugin, ConfigManager configManager, FeedbackService feedbackService) {
		this.plugin = plugin;
		this.configManager = configManager;
		this.feedbackService = feedbackService;
	}

	/**
	 * @return true if the player is currently waiting in a move-timer countdown
	 */
	public boolean isTiming(UUID uuid) {
		return inCountdown.contains(uuid);
	}

	/**
	 * Starts a move-timer countdown for {@code p}.
	 *
	 * <p>If the player is already timing, the call is ignored (onCancel is invoked).
	 * Once the countdown completes (no movement detected), {@code onComplete} is called.
	 * Any movement cancels the timer and calls {@code onCancel}.
	 *
	 * @param p the player
	 * @param request the original request (used for messaging/audio)
	 * @param onComplete callback when countdown finishes without interruption
	 * @param onCancel callback when player moves or request is otherwise cancelled
	 */
	public void startTimer(Player p,
						   SafeLocationRequest request,
						   Runnable onComplete,
						   Runnable onCancel) {
		// Folia safety: interface with player state on player's region-thread first
		WildRTP.getInstance().getScheduler().runAtEntity(p, () -> {
			// Runs on the player's thread, so the check, add and first message all happen where
			// player state is touched.
			YamlDocument lang = configManager.getLang();

			// A second start while counting leaves the first countdown running and only calls this
			// request's onCancel.
			if (inCountdown.contains(p.getUniqueId())) {
				p.sendMessage(Lang.get(lang, "chat.movetimer.already"));
				if (onCancel != null) onCancel.run();
				return;
			}

			// Added before the first step is scheduled, so isTiming stays true for the whole
			// countdown; every exit path in scheduleNextStep removes it again.
			inCountdown.add(p.getUniqueId());

			int duration = request.getMovetimerTime();
			p.sendMessage(Lang.get(lang, "chat.movetimer.remaining")
					.replace("%time%", String.valueOf(duration)));

			// With duration 5 this prints 5 now, then 4, 3, 2, 1 once per second, and completes
			// one second after 1, five seconds in all. Duration 0 prints 0 and completes after one
			// second.
			scheduleNextStep(p, request,
					p.getLocation().getBlockX(),
					p.getLocation().getBlockY(),
					p.getLocation().getBlockZ(),
					duration - 1,   // the full duration was already sent above
					onComplete, onCancel);
		}, null);
	}

	/**
	 * Schedules the next tick of the countdown using the dedicated scheduler thread.
	 *
	 * <p>Between scheduled ticks the countdown does not consume any player-region thread.
	 * Only when the tick fires does it briefly hop to the player's region thread to
	 * send the message or complete/cancel.
	 *
	 * @param p the player (used for region-scheduled callbacks)
	 * @param request the original teleport request
	 * @param x anchor X block position
	 * @param y anchor Y block position
	 * @param z anchor Z block position
	 * @param secondsRemaining seconds left on the countdown
	 * @param onComplete callback on successful completion
	 * @param onCancel callback on movement or failure
	 */
	private void scheduleNextStep(Player p,
								  SafeLocationRequest request,
								  int x, int y, int z,
								  int secondsRemaining,
								  Runnable onComplete,
								  Runnable onCancel) {
		// Each step waits one second on the single executor thread, then does all player work
		// inside runAtEntity.
		scheduler.schedule(() -> {
			// Hop back to player's region thread only for player-state access
			WildRTP.getInstance().getScheduler().runAtEntity(p, () -> {
				// A player who left is removed from the set so a later start is not refused.
				if (!p.isOnline()) {
					inCountdown.remove(p.getUniqueId());
					if (onCancel != null) onCancel.run();
					return;
				}

				// Player moved - cancel
				if (p.getLocation().getBlockX() != x
						|| p.getLocation().getBlockY() != y
						|| p.getLocation().getBlockZ() != z) {
					// Only block coordinates are compared, once per second: turning or moving
					// inside the same block does not cancel, nor does leaving and returning
					// between two checks.
					p.sendMessage(Lang.get(configManager.getLang(), "chat.movetimer.cancelled"));
					inCountdown.remove(p.getUniqueId());
					feedbackService.playCancelSound(request, p);
					if (onCancel != null) onCancel.run();
					return;
				}

				// Finish the countdown, or show the next second
				if (secondsRemaining < 1) {
					// Removed before onComplete runs, so the player no longer counts as timing
					// during the teleport.
					inCountdown.remove(p.getUniqueId());
					onComplete.run();
				} else {
					p.sendMessage(Lang.get(configManager.getLang(), "chat.movetimer.remaining")
							.replace("%time%", String.valueOf(secondsRemaining)));
					// Each step schedules the next one, so one countdown never has more than one
					// queued step.
					scheduleNextStep(p, request, x, y, z, secondsRemaining - 1, onComplete, onCancel);
				}
			}, () -> {
				// On Folia the task of a player who left runs only this retired callback.
				inCountdown.remove(p.getUniqueId());
				if (onCancel != null) onCancel.run();
			});
		}, 1, TimeUnit.SECONDS);
	}

	/**
	 * Shuts down the internal scheduler thread.
	 * Call on plugin disable to ensure clean shutdown.
	 */
	public void shutdown() {
		// Queued steps are discarded; their countdowns end without any callback.
		scheduler.shutdownNow();
	}
}
