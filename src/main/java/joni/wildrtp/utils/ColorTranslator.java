package joni.wildrtp.utils;

import org.bukkit.ChatColor;

/**
 * Turns the colour codes of config and language texts into the server's form.
 */
public final class ColorTranslator {

	private ColorTranslator() {
	}

	/**
	 * {@code &a}-style codes and {@code &#RRGGBB} hex colours; a hex colour becomes {@code &x&R&R&G&G&B&B}
	 * first, the form the server's colour codes take for it.
	 */
	public static String translateColor(String text) {
		String hex = text.replaceAll("&#" + "([0-9a-fA-F])".repeat(6), "&x&$1&$2&$3&$4&$5&$6");
		return ChatColor.translateAlternateColorCodes('&', hex);
	}
}
