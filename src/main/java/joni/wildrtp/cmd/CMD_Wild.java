/*
 * Handles /wild in two ways. With "reload" as the first argument and the reload permission, it
 * reloads config.yml, passes the new config to the plugin through reloadValues and replies from
 * getNewLang(). Otherwise a player sender is teleported in their current world through
 * teleportStandard, and any other sender gets the players-only message.
 */
package joni.wildrtp.cmd;

import java.io.IOException;
import java.util.List;

import joni.wildrtp.WildRTP;
import joni.wildrtp.cmd.services.TeleportService;
import joni.wildrtp.libs.boostedyaml.YamlDocument;
import joni.wildrtp.utils.config.ConfigManager;
import joni.wildrtp.utils.config.Lang;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * /wild teleports the player in their world; /wild reload reloads config and language.
 */
public class CMD_Wild implements CommandExecutor, TabCompleter {

	private final WildRTP plugin;
	private final ConfigManager configManager;
	private final TeleportService teleportService;

	public CMD_Wild(WildRTP plugin, ConfigManager configManager, TeleportService teleportService) {
		this.plugin = plugin;
		this.configManager = configManager;
		this.teleportService = teleportService;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		YamlDocument lang = configManager.getLang();

		// The reload branch comes before the player check so the console can reload too.
		if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
			if (!sender.hasPermission("wildrtp.reload")) {
				sender.sendMessage(Lang.get(lang, "chat.no-permission"));
				return true;
			}
			try {
				configManager.getConfig().reload();
			} catch (IOException e) {
				plugin.getLogger().severe("Failed to reload config.yml: " + e.getMessage());
				return true;
			}
			plugin.reloadValues(configManager.getConfig());
			// The reply uses getNewLang() rather than the lang fetched at the start of the method.
			sender.sendMessage(Lang.get(configManager.getNewLang(), "chat.reloaded"));
			return true;
		}

		if (!(sender instanceof Player p)) {
			sender.sendMessage(Lang.get(lang, "chat.players-only"));
			return true;
		}
		teleportService.teleportStandard(p, p.getWorld());
		return true;
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
		// "reload" is offered only for the first argument, only with the reload permission, and
		// only while it still prefix-matches what was typed, case-insensitively.
		if (args.length == 1 && sender.hasPermission("wildrtp.reload") && "reload".startsWith(args[0].toLowerCase()))
			return List.of("reload");
		return List.of();
	}
}
