/*
 * Starts the plugin on enable and shuts it down on disable, and is the shared access point that
 * other classes reach through getInstance() for config values, services, hooks and the scheduler.
 * onEnable first loads the config into fields through reloadValues, then builds the services in
 * init(). init() must run before initCommands, because the command executors are handed the
 * teleportService created there. Events, the update check, metrics and protection hooks follow,
 * and the hooks are created last, so their getters return null until onEnable finishes. onDisable
 * cancels the periodic cooldown cleanup and shuts down the move-timer and teleport services,
 * checking each for null so disabling works even if those fields were never set.
 */
package joni.wildrtp;

import joni.wildrtp.cmd.CMD_CustomRTP;
import joni.wildrtp.cmd.CMD_Wild;
import joni.wildrtp.cmd.services.CooldownManager;
import joni.wildrtp.cmd.services.FeedbackService;
import joni.wildrtp.cmd.services.MoveTimerManager;
import joni.wildrtp.cmd.services.TeleportService;
import joni.wildrtp.compatibility.ServerPlatform;
import joni.wildrtp.libs.boostedyaml.YamlDocument;
import joni.wildrtp.libs.bstats.bukkit.Metrics;
import joni.wildrtp.listener.OnDeath;
import joni.wildrtp.listener.OnJoin;
import joni.wildrtp.scheduler.SchedulerFactory;
import joni.wildrtp.scheduler.SchedulerTask;
import joni.wildrtp.scheduler.TaskScheduler;
import joni.wildrtp.utils.ColorTranslator;
import joni.wildrtp.utils.Debug;
import joni.wildrtp.utils.Placeholder;
import joni.wildrtp.utils.UpdateChecker;
import joni.wildrtp.utils.config.ConfigManager;
import joni.wildrtp.utils.hooks.GriefDefenderHook;
import joni.wildrtp.utils.hooks.ProtectionStonesHook;
import joni.wildrtp.utils.hooks.ResidenceHook;
import joni.wildrtp.utils.hooks.TownyHook;
import joni.wildrtp.utils.hooks.WorldGuardHook;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public class WildRTP extends JavaPlugin {

	public static final int INTERNAL_API_VERSION = 3;

	/**
	 * @return Returns the original author of the WildRTP Plugin.
	 */
	public static String getAuthor() {
		return "Mira";
	}

	/**
	 * @return Returns instance of WildRTP Main class
	 */
	public static WildRTP getInstance() {
		// Looks up the instance the server registered for this class on every call, so it only
		// works once the server has loaded the plugin.
		return JavaPlugin.getPlugin(WildRTP.class);
	}

	private String version;

	/**
	 * @return Returns WildRTP's Version from plugin.yml.
	 */
	public String getVersion() {
		// Null until onEnable reads the version from the plugin description.
		return version;
	}

	// Plugin's Prefix inside Chat
	private String prefix = ChatColor.translateAlternateColorCodes('&', "[&2WildRTP&f] &6");

	public String getPrefix() {
		return prefix;
	}

	// Debug mode variable
	private boolean isDebug = false;

	/**
	 * Autoboxes the primitive field, so this never returns null.
	 */
	public Boolean getIsDebug() {
		return isDebug;
	}

	// Force close inventories variable
	private boolean forceCloseInventories = true;

	public boolean isForceCloseInventories() {
		return forceCloseInventories;
	}

	// Prevent spam variable
	private boolean preventSpam = true;

	public boolean isPreventSpam() {
		return preventSpam;
	}

	// Hooks
	private WorldGuardHook worldGuardHook;
	private ProtectionStonesHook protectionStonesHook;
	private TownyHook townyHook;
	private ResidenceHook residenceHook;
	private GriefDefenderHook griefDefenderHook;

	// Check updates
	private UpdateChecker updateChecker;

	/**
	 * Stays null when check-updates is false, because checkUpdate then never creates the checker.
	 */
	public UpdateChecker getUpdateChecker() {
		return updateChecker;
	}

	// Cooldown Manager
	private CooldownManager cooldownManager;

	public CooldownManager getCooldownManager() {
		return cooldownManager;
	}

	// TeleportService
	private TeleportService teleportService;

	public TeleportService getTeleportService() {
		return teleportService;
	}

	// MoveTimerManager -- instance created in init()
	private MoveTimerManager moveTimerManager;

	// Configuration
	private ConfigManager configManager;

	public ConfigManager getConfigManager() {
		return configManager;
	}

	public WorldGuardHook getWorldGuardHook() {
		return worldGuardHook;
	}

	public ProtectionStonesHook getProtectionStonesHook() {
		return protectionStonesHook;
	}

	public TownyHook getTownyHook() {
		return townyHook;
	}

	public ResidenceHook getResidenceHook() {
		return residenceHook;
	}

	public GriefDefenderHook getGriefDefenderHook() {
		return griefDefenderHook;
	}

	private TaskScheduler scheduler;
	/**
	 * Get the task scheduler for this plugin.
	 */
	public TaskScheduler getScheduler() {
		return scheduler;
	}

	// ====================================================================
	// CLEANUP TASK
	// ====================================================================
	private SchedulerTask cooldownCleanUpTask;

	/**
	 * Loads the config values, on first start as well as on reload.
	 * 
	 * @param config config file
	 */
	public void reloadValues(YamlDocument config) {
		// Runs on first enable and on reload, replacing the built-in default prefix with the
		// configured one after colour translation. Only prevent-spam gives an explicit fallback of
		// true when its key is absent.
		prefix = ColorTranslator.translateColor(config.getString("prefix"));
		isDebug = config.getBoolean("debug");
		forceCloseInventories = config.getBoolean("force-close-inventories");
		preventSpam = config.getBoolean("prevent-spam", true);
	}

	@Override
	public void onEnable() {
		// ================== CONFIG ========================
		version = this.getDescription().getVersion();
		// ConfigManager has to exist before reloadValues and before any service, since every
		// service, command, listener and hook receives it.
		configManager = new ConfigManager(this);
		YamlDocument config = configManager.getConfig();
		reloadValues(config);
		Debug.log("Debug mode enabled");

		// ========== LOAD INFO ============
		displayInformation();
		// ========== INITIALIZE ===========
		init();
		// ========== COMMANDS ============
		initCommands();
		// ========== EVENTS ==============
		initEvents();
		// ========== UPDATE CHECK ========
		checkUpdate(config);
		// ========== METRICS =============
		setMetrics(config);
		// ========== HOOKS ===============
		initHooks();
	}

	private void displayInformation() {
		if (ServerPlatform.CURRENT.isSpigot())
			getLogger().info("I strongly recommend paper for better performance!");
		else
			Debug.log("Running on Paper or Folia, good choice!");

		getLogger().info("WildRTP by " + getAuthor() + " running version: " + this.version);
	}

	private void initCommands() {
		// Relies on teleportService from init(); calling initCommands earlier would hand the
		// commands null.
		var cmdWild = new CMD_Wild(this, configManager, teleportService);
		// Both command names must be declared in plugin.yml, because getCommand returns null for
		// undeclared commands.
		getCommand("wild").setExecutor(cmdWild);
		getCommand("wild").setTabCompleter(cmdWild);

		var cmdCustomRTP = new CMD_CustomRTP(this, configManager, teleportService);
		getCommand("customrtp").setExecutor(cmdCustomRTP);
		getCommand("customrtp").setTabCompleter(cmdCustomRTP);

	}

	private void setMetrics(YamlDocument config) {
		// Metrics start only when the metrics flag is true.
		if (!config.getBoolean("metrics"))
			return;

		// bStats plugin id
		int pluginId = 0;
		new Metrics(this, pluginId);
	}

	private void checkUpdate(YamlDocument config) {
		if (!config.getBoolean("check-updates"))
			return;
		// The checker is given getVersion(), so version must already be set by this point in
		// onEnable.
		this.updateChecker = new UpdateChecker(this, "wildrtp", getVersion());
	}

	private void initEvents() {
		getServer().getPluginManager().registerEvents(new OnJoin(configManager, this), this);
		getServer().getPluginManager().registerEvents(new OnDeath(configManager, this), this);
	}

	private void init() {
		FeedbackService feedbackService = new FeedbackService(this);
		this.moveTimerManager = new MoveTimerManager(this, configManager, feedbackService);
		this.cooldownManager = new CooldownManager(configManager);
		this.teleportService = new TeleportService(this, configManager, cooldownManager, feedbackService, moveTimerManager);
		// FeedbackService and MoveTimerManager fetch the scheduler through
		// getInstance().getScheduler() only when they send feedback or start a countdown. The
		// cleanup timer just below needs it at once.
		this.scheduler = SchedulerFactory.create(this);

		// Periodic cleanup -- every 30 minutes
		this.cooldownCleanUpTask = scheduler.runAsyncTimer(() -> {
			if (cooldownManager != null)
				cooldownManager.cleanUp();
		}, 20L * 60 * 30, 20L * 60 * 30);
	}

	private void initHooks() {
		// The placeholder expansion is registered only if PlaceholderAPI is already enabled when
		// this runs.
		if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
			Debug.log("PlaceholderAPI detected, hooking into it.");
			new Placeholder(configManager, moveTimerManager).register();
		}

		// Each hook is built with the logger and config without any presence check here for the
		// plugin it targets.
		worldGuardHook = new WorldGuardHook(getLogger(), configManager);
		protectionStonesHook = new ProtectionStonesHook(getLogger(), configManager);
		townyHook = new TownyHook(getLogger(), configManager);
		residenceHook = new ResidenceHook(getLogger(), configManager);
		griefDefenderHook = new GriefDefenderHook(getLogger(), configManager);
	}

	@Override
	public void onDisable() {
		// Cancelling the task first stops further cleanup runs before the services shut down.
		if (cooldownCleanUpTask != null)
			cooldownCleanUpTask.cancel();

		// Calls shutdownNow on the countdown executor, which drops any pending countdown steps.
		if (moveTimerManager != null)
			moveTimerManager.shutdown();

		if (teleportService != null)
			teleportService.shutdown();
	}
}
