/*
 * Loads the plugin's config.yml and the selected language file as auto-updating YAML documents
 * backed by bundled defaults, migrating an old-format config first. The constructor runs the
 * migration, then loads config.yml, then reads its "lang" key to load the language file, so the
 * language depends on the loaded config. Migration reads the old keys with Bukkit's YAML API,
 * moves the old file aside, writes the values under new paths into a fresh document, and renames
 * existing language files so they are rebuilt from defaults.
 */
package joni.wildrtp.utils.config;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

import joni.wildrtp.libs.boostedyaml.YamlDocument;
import joni.wildrtp.libs.boostedyaml.dvs.versioning.BasicVersioning;
import joni.wildrtp.libs.boostedyaml.settings.dumper.DumperSettings;
import joni.wildrtp.libs.boostedyaml.settings.general.GeneralSettings;
import joni.wildrtp.libs.boostedyaml.settings.loader.LoaderSettings;
import joni.wildrtp.libs.boostedyaml.settings.updater.UpdaterSettings;
import joni.wildrtp.utils.Debug;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ConfigManager {

    private final JavaPlugin pl;
    private final Logger logger;
    /**
     * Both stay null if the constructor disables the plugin after a failed migration.
     */
    private YamlDocument config;
    private YamlDocument lang;

    public ConfigManager(JavaPlugin pl) {
        this.pl = pl;
        this.logger = pl.getLogger();

        // Migration runs first so the load below sees the rewritten config.yml.
        try {
            migrateToNewConfig();
        } catch (IOException exception) {
            logger.severe("Disabling plugin...");
            logger.severe("IOException while loading config.yml");
            Bukkit.getPluginManager().disablePlugin(pl);
            return;
        } catch (Exception exception) {
            logger.severe("Disabling plugin...");
            logger.severe("Exception while loading config.yml, check if your config is valid and accessible!");
            logger.severe("If you think this is an error, please report it to the developer");
            Bukkit.getPluginManager().disablePlugin(pl);
            return;
        }

        // This reloads config.yml from disk even after a migration set this.config, picking up the
        // saved migrated values; an IOException here is rethrown unchecked and escapes the
        // constructor, since only the migration is guarded.
        this.config = createUserConfig();
        this.lang = createLangConfig(config.getString("lang"));

    }

    public YamlDocument getConfig() {
        return this.config;
    }

    public YamlDocument getLang() {
        return this.lang;
    }

    /**
     * A null or empty name falls back to "en". Each bundled language other than the selected one
     * is loaded and discarded only so its file is created or updated on disk; the selected one is
     * loaded last and returned. For "de", en.yml and ru.yml are written, then de.yml is returned.
     * Load failures are logged and rethrown unchecked.
     */
    private YamlDocument createLangConfig(String lang) {
        if (lang == null || lang.isEmpty()) {
            logger.warning(lang + " is not a valid language!");
            logger.warning("Defaulting to English (en)");
            lang = "en";
        }
        try {
            Debug.log("Loading lang/" + lang + ".yml...");
            File langDir = new File(pl.getDataFolder(), "lang");
            if (!langDir.exists()) langDir.mkdirs();

            // Make sure all languages are available
            String[] langs = {"en", "de", "ru"};
            for (String l : langs) {
                // The match ignores case, while the file name below uses the name exactly as
                // configured.
                if (!l.equalsIgnoreCase(lang)) {
                    Debug.log("Loading lang/" + l + ".yml...");
                    createDocument(langDir, l + ".yml", "lang/" + l + ".yml");
                }
            }

            return createDocument(langDir, lang + ".yml", "lang/" + lang + ".yml");
        } catch (IOException e) {
            logger.severe("Failed to load language file: lang/" + lang + ".yml");
            throw new RuntimeException(e);
        }
    }

    /**
     * Rereads the "lang" key from the already loaded config and replaces the cached language
     * document; config itself is not reloaded here.
     */
    public YamlDocument getNewLang() {
        this.lang = createLangConfig(config.getString("lang"));
        return lang;
    }

    private YamlDocument createUserConfig() {
        try {
            Debug.log("Loading config.yml...");
            return createDocument(pl.getDataFolder(), "config.yml", "config.yml");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Opens folder/child, creating it from the named jar resource when absent. Defaults are not
     * used as read-time fallbacks; the loader instead auto-updates the file against the resource,
     * keeping keys the user added, with versions compared through the config-version key.
     */
    private YamlDocument createDocument(File folder, String child, String resource) throws IOException {

        return YamlDocument.create(new File(folder, child), pl.getResource(resource),
                GeneralSettings.builder().setUseDefaults(false).build(),
                LoaderSettings.builder().setAutoUpdate(true).build(),
                DumperSettings.DEFAULT,
                UpdaterSettings.builder().setKeepAll(true).setVersioning(new BasicVersioning("config-version")).build()
        );

    }

    /**
     * Migration runs when the old file has a teleport section or its config-version is "2"
     * (case-insensitive); version "3" without teleport returns at once, and a missing version
     * counts as empty. Absent keys read as 0, false or null through Bukkit's getters.
     */
    private void migrateToNewConfig() throws IOException {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(pl.getDataFolder(), "config.yml"));
        String configVersion = config.getString("config-version");
        if (configVersion == null) configVersion = "";
        if (!config.contains("teleport")) {
            if (!configVersion.equalsIgnoreCase("2"))  {
                Debug.log("No migration needed for config.yml!");
                return;
            }
        }

        logger.info("Migrating config.yml to new format...");

        // teleport values
        int rtp_min = config.getInt("teleport.min");
        int rtp_max = config.getInt("teleport.max");

        int rtp_center_x  = config.getInt("teleport.center.x");
        int rtp_center_z  = config.getInt("teleport.center.z");
        boolean rtp_center_player = config.getBoolean("teleport.center.player");

        boolean autortp_onfirstjoin = config.getBoolean("auto.onfirstjoin");
        boolean autortp_onjoin = config.getBoolean("auto.onjoin");
        boolean autortp_ondeath = config.getBoolean("auto.ondeath");

        // list values
        List<?> blacklist = config.getList("blacklist");
        List<?> whitelist = config.getList("whitelist");
        boolean whitelist_enabled = config.getBoolean("whitelist-enabled");

        // titles
        boolean titles_start_enabled = config.getBoolean("titles.start.enabled");
        boolean titles_end_enabled = config.getBoolean("titles.end.enabled");
        String titles_start_fadeIn = config.getString("titles.start.fadeIn");
        String titles_start_stay = config.getString("titles.start.stay");
        String titles_start_fadeOut = config.getString("titles.start.fadeOut");
        String titles_end_fadeIn = config.getString("titles.end.fadeIn");
        String titles_end_stay = config.getString("titles.end.stay");
        String titles_end_fadeOut = config.getString("titles.end.fadeOut");

        // messages
        boolean msg_start = config.getBoolean("messages.start");
        boolean msg_end = config.getBoolean("messages.end");

        // cooldown
        boolean cooldown_enabled = config.getBoolean("cooldown.enabled");
        int cooldown_time = config.getInt("cooldown.time");

        // movetimer
        boolean movetimer_enabled = config.getBoolean("movetimer.enabled");
        int movetimer_time = config.getInt("movetimer.time");

        // prefix
        String prefix = config.getString("prefix");

        // notify-updates-on-join
        boolean notify_updates_on_join = config.getBoolean("notify-updates-on-join");

        // rename old config to config.yml.old
        File oldFile = new File(pl.getDataFolder(), "config.yml.old");
        File newFile = new File(pl.getDataFolder(), "config.yml");
        // A failed rename throws IOException, which the constructor answers by disabling the
        // plugin; no new file is created.
        if (!newFile.renameTo(oldFile)) {
            logger.severe("Failed to rename config.yml to config.yml.old");
            throw new IOException();
        }

        // create new config file from the defaults
        this.config = createDocument(pl.getDataFolder(), "config.yml", "config.yml");
        YamlDocument nconfig = this.config;

        // set new values
        nconfig.set("global.min", rtp_min);
        nconfig.set("global.max", rtp_max);

        nconfig.set("global.center.x", rtp_center_x);
        nconfig.set("global.center.z", rtp_center_z);
        nconfig.set("global.center.player", rtp_center_player);

        nconfig.set("auto-rtp.onfirstjoin", autortp_onfirstjoin);
        nconfig.set("auto-rtp.onjoin", autortp_onjoin);
        nconfig.set("auto-rtp.ondeath", autortp_ondeath);

        // Only the active list is carried over: an enabled whitelist sets list mode "whitelist"
        // and copies it, otherwise the blacklist is copied and the other list keeps its default.
        if (whitelist_enabled) {
            nconfig.set("list", "whitelist");
            nconfig.set("whitelist", whitelist);
        } else {
            nconfig.set("list", "blacklist");
            nconfig.set("blacklist", blacklist);
        }

        nconfig.set("global.titles.start.enabled", titles_start_enabled);
        nconfig.set("global.titles.end.enabled", titles_end_enabled);

        // Old timings were strings; each present one is parsed to a float ("1.5" becomes 1.5f),
        // while a missing one leaves the default untouched.
        if (titles_start_fadeIn != null)  nconfig.set("global.titles.start.fadeIn", Float.parseFloat(titles_start_fadeIn));
        if (titles_start_stay != null) nconfig.set("global.titles.start.stay", Float.parseFloat(titles_start_stay));
        if (titles_start_fadeOut != null) nconfig.set("global.titles.start.fadeOut", Float.parseFloat(titles_start_fadeOut));
        if (titles_end_fadeIn != null) nconfig.set("global.titles.end.fadeIn", Float.parseFloat(titles_end_fadeIn));
        if (titles_end_stay != null) nconfig.set("global.titles.end.stay", Float.parseFloat(titles_end_stay));
        if (titles_end_fadeOut != null) nconfig.set("global.titles.end.fadeOut", Float.parseFloat(titles_end_fadeOut));

        nconfig.set("global.messages.start", msg_start);
        nconfig.set("global.messages.end", msg_end);

        nconfig.set("global.cooldown.enabled", cooldown_enabled);
        nconfig.set("global.cooldown.time", cooldown_time);

        nconfig.set("global.movetimer.enabled", movetimer_enabled);
        nconfig.set("global.movetimer.time", movetimer_time);

        nconfig.set("prefix", prefix);
        nconfig.set("notify-updates-on-join", notify_updates_on_join);

        // save new config
        nconfig.save();

        // rename all existing language files to .old
        File langDir = new File(pl.getDataFolder(), "lang");
        if (langDir.exists()) {
            for (File langFile : langDir.listFiles()) {
                if (langFile.isFile() && langFile.getName().endsWith(".yml")) {
                    File oldLangFile = new File(langDir, langFile.getName() + ".old");
                    if (!langFile.renameTo(oldLangFile)) {
                        logger.warning("Failed to rename " + langFile.getName() + " to " + langFile.getName() + ".old");
                    }
                }
            }
        }

        logger.info("Migration complete!");
        logger.info("NOTE: You need to migrate your language files manually if you made changes to them!");
    }
}
