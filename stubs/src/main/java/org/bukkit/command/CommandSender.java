// Part of a stand-in for the server API, not the real server.
package org.bukkit.command;

/** Whoever types a command. */
public interface CommandSender {

    boolean hasPermission(String permission);

    void sendMessage(String message);
}
