// Part of a stand-in for the server API, not the real server.
package org.bukkit.command;

import java.util.List;

/** A command that a plugin declares in plugin.yml, run through its executor and completer. */
public class PluginCommand extends Command {

    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String usage) { super(usage); }

    public void setExecutor(CommandExecutor commandExecutor) { executor = commandExecutor; }

    public void setTabCompleter(TabCompleter tabCompleter) { completer = tabCompleter; }

    /** Runs the executor; a false return, or none set, sends the usage. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        boolean done = executor != null && executor.onCommand(sender, this, label, args);
        if (!done) sender.sendMessage(usage.replace("<command>", label));
        return done;
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer == null ? List.of() : completer.onTabComplete(sender, this, alias, args);
    }
}
