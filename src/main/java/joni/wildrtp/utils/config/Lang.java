package joni.wildrtp.utils.config;

import joni.wildrtp.WildRTP;
import joni.wildrtp.libs.boostedyaml.YamlDocument;
import joni.wildrtp.utils.ColorTranslator;

/**
 * Texts of the selected language file, coloured and, for chat, behind the plugin's prefix.
 */
public final class Lang {

	private Lang() {
	}

	/**
	 * @return prefix + the coloured text under key, for chat
	 */
	public static String get(YamlDocument lang, String key) {
		return WildRTP.getInstance().getPrefix() + raw(lang, key);
	}

	/**
	 * @return the coloured text under key without prefix, for titles
	 */
	public static String raw(YamlDocument lang, String key) {
		return ColorTranslator.translateColor(lang.getString(key, key));
	}

	/**
	 * @return prefix + the coloured literal text
	 */
	public static String of(String text) {
		return WildRTP.getInstance().getPrefix() + ColorTranslator.translateColor(text);
	}
}
