// Part of a stand-in for the server API, not the real server.
package org.bukkit.command;

/** A command by name, with its usage line. */
public class Command {

    private final String name;
    protected final String usage;

    public Command(String name, String usage) {
        this.name = name;
        this.usage = usage;
    }

    public String getName() { return name; }
}
