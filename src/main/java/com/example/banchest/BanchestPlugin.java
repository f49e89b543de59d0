/*
 * Plugin entry point: on enable it writes the default config if none exists, builds the config
 * wrapper that cfg() returns, and registers one command object as both executor and tab completer
 * for banchest.
 */
package com.example.banchest;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public class BanchestPlugin extends JavaPlugin {

    private ConfigManager configManager;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        configManager = new ConfigManager(this);

        BanchestCommand cmd = new BanchestCommand(this);
        PluginCommand command = getCommand("banchest");
        // getCommand returns null when the command is not declared in plugin.yml; registration is
        // then skipped without an error.
        if (command != null) {
            command.setExecutor(cmd);
            command.setTabCompleter(cmd);
        }

        getLogger().info("BanChest enabled.");
    }

    @Override
    public void onDisable() {
        getLogger().info("BanChest disabled.");
    }

    public ConfigManager cfg() { return configManager; }
}
