// Stand-in for the Bukkit API (the server brings the real one): only what WildRTP and bStats call.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
