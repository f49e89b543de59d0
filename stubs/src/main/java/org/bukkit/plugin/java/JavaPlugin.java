// Part of a stand-in for the server API, not the real server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

/** A plugin's main class; the server gives it its name, folder and commands, then enables it. */
public abstract class JavaPlugin {

    private File dataFolder;
    private Logger logger;
    private Map<String, PluginCommand> commands;
    private FileConfiguration config;

    /** Called by the server before onEnable. */
    public final void init(String name, File folder, Map<String, PluginCommand> declared) {
        dataFolder = folder;
        logger = Logger.getLogger(name);
        commands = declared;
    }

    public void onEnable() {}

    public void onDisable() {}

    public Logger getLogger() { return logger; }

    /** A command declared in plugin.yml, else null. */
    public PluginCommand getCommand(String name) { return commands.get(name); }

    /** Copies the bundled config.yml into the data folder unless it is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            dataFolder.mkdirs();
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /** Reads config.yml again; an unreadable file leaves no values. */
    public void reloadConfig() {
        try {
            config = FileConfiguration.load(new File(dataFolder, "config.yml"));
        } catch (IOException | RuntimeException e) {
            logger.log(Level.SEVERE, "Cannot load config.yml", e);
            config = new FileConfiguration(null);
        }
    }
}
