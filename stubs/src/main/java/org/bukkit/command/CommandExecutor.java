// Part of a stand-in for the server API, not the real server.
package org.bukkit.command;

/** Runs a command; false shows its usage. */
public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
