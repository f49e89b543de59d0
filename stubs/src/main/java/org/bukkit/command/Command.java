// Part of a stand-in for the server API, not the real server.
package org.bukkit.command;

/** A command, with its usage line. */
public class Command {

    protected final String usage;

    public Command(String usage) { this.usage = usage; }
}
