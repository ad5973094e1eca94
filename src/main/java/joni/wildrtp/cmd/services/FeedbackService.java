package joni.wildrtp.cmd.services;

import java.util.logging.Logger;

import joni.wildrtp.WildRTP;
import joni.wildrtp.libs.boostedyaml.YamlDocument;
import joni.wildrtp.utils.config.EndPlaceholder;
import joni.wildrtp.utils.config.Lang;
import joni.wildrtp.utils.location.SafeLocation;
import joni.wildrtp.utils.location.SafeLocationRequest;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Handles user-facing teleportation feedback: chat messages, titles, sounds, and potion effects.
 */
public class FeedbackService {

	private final JavaPlugin plugin;
	private final Logger logger;

	public FeedbackService(JavaPlugin plugin) {
		this.plugin = plugin;
		this.logger = plugin.getLogger();
	}

	/**
	 * Plays all "start-of-teleportation" feedback configured in the request.
	 * Message, title, sound and potion effect are run on the player's thread.
	 */
	public void sendStartFeedback(SafeLocationRequest request, Player p, YamlDocument lang) {
		// Every start element is scheduled on the player's thread, so this method never touches
		// the player directly.
		if (request.isMsg_start()) {
			// Message is scheduled on the player's thread
			WildRTP.getInstance().getScheduler().runAtEntity(p,
					() -> p.sendMessage(Lang.get(lang, "chat.start")),
					null);
		}
		if (request.getTitles_start_enabled()) {
			WildRTP.getInstance().getScheduler().runAtEntity(p,
					() -> sendTitle(p,
							Lang.raw(lang, "titles.start.title"),
							Lang.raw(lang, "titles.start.sub"),
							request.getTitles_start_fadeIn(),
							request.getTitles_start_stay(),
							request.getTitles_start_fadeOut()),
					null);
		}

		playSound(p, request.getSound_start(), "sound.start", 1L);

		playEffect(p, request.getEffect_start_type(), request.getEffect_start_time(), "effect.start");
	}

	/**
	 * Plays all "end-of-teleportation" feedback configured in the request.
	 * The completed {@link SafeLocation} fills the placeholders in messages and titles.
	 */
	public void sendEndFeedback(SafeLocationRequest request, Player p, YamlDocument lang, SafeLocation safeLocation) {
		// Unlike the start feedback, message and title here reach the player directly on the
		// calling thread; only sound and effect are scheduled.
		EndPlaceholder ep = new EndPlaceholder(safeLocation);

		if (request.isMsg_end())
			p.sendMessage(ep.handle(Lang.get(lang, "chat.end")));
		if (request.getTitles_end_enabled())
			sendTitle(p,
					ep.handle(Lang.raw(lang, "titles.end.title")),
					ep.handle(Lang.raw(lang, "titles.end.sub")),
					request.getTitles_end_fadeIn(),
					request.getTitles_end_stay(),
					request.getTitles_end_fadeOut());

		playSound(p, request.getSound_end(), "sound.end", 1L);

		playEffect(p, request.getEffect_end_type(), request.getEffect_end_time(), "effect.end");
	}

	/**
	 * Plays the cancel sound when a move-timer operation is aborted.
	 */
	public void playCancelSound(SafeLocationRequest request, Player p) {
		playSound(p, request.getSound_movetimer(), "sound.movetimer", 1L);
	}

	// ------
	// -- Private Helpers
	// ------

	// Converts the second-based timings to ticks
	private void sendTitle(Player p, String title, String sub, float fadeIn, float stay, float fadeOut) {
		// Seconds to ticks at 20 per second, truncated: 0.5 s gives 10 ticks, 0.07 s gives 1.
		p.sendTitle(title, sub, (int) (fadeIn * 20), (int) (stay * 20), (int) (fadeOut * 20));
	}

	private void playSound(Player player, String soundName, String configName, long delayTicks) {
		// Null, blank or "false" in any case turns the sound off without a warning.
		if (isNotValidValue(soundName)) return;

		Sound sound;
		try {
			// The configured name is matched against the enum constant in upper case; an unknown
			// name is logged and skipped instead of thrown.
			sound = Sound.valueOf(soundName.toUpperCase());
		} catch (IllegalArgumentException ignored) {
			logger.warning("Invalid sound name for " + configName + ": " + soundName);
			return;
		}

		// Volume 1 and pitch 1, played at the player's position when the task runs.
		Runnable task = () -> player.playSound(player.getLocation(), sound, 1, 1);

		// Run on the player's thread after the given delay
		WildRTP.getInstance().getScheduler().runAtEntityLater(player, task, null, delayTicks);
	}

	private void playEffect(Player player, String effectName, float durationSeconds, String configName) {
		if (isNotValidValue(effectName)) return;
		
		PotionEffectType effectType = PotionEffectType.getByName(effectName.toUpperCase());
		if (effectType == null) {
			logger.warning("Invalid potion effect for " + configName + ": " + effectName);
			return;
		}

		WildRTP.getInstance().getScheduler().runAtEntity(player, () ->
			player.addPotionEffect(new PotionEffect(effectType, (int) (durationSeconds * 20), 0, true, false, true)), null);
	}

	private boolean isNotValidValue(String value) {
		// Same disable rule as for sounds: null, blank or "false".
		return value == null || value.isBlank() || value.equalsIgnoreCase("false");
	}
}
