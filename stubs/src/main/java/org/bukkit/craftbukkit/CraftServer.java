// Part of a stand-in for the server API, not the real server.
package org.bukkit.craftbukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.inventory.CraftItemStack;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/** The stand-in server: worlds, online players, plugins and their commands. */
public class CraftServer {

    private final File folder;
    private final List<World> worlds;
    private final MinecraftServer server = new MinecraftServer();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public boolean hasPermission(String permission) { return true; }

        @Override
        public void sendMessage(String message) { System.out.println(message.replaceAll("§.", "")); }
    };

    /** A server in folder with these worlds in load order; Bukkit answers for it from now on. */
    public CraftServer(File folder, World... worlds) {
        this.folder = folder;
        this.worlds = List.of(worlds);
        Bukkit.setServer(this);
    }

    public MinecraftServer getServer() { return server; }

    public List<World> getWorlds() { return worlds; }

    public Collection<Player> getOnlinePlayers() { return List.copyOf(players.values()); }

    public Player getPlayerExact(String name) { return players.get(name.toLowerCase(Locale.ROOT)); }

    public CommandSender getConsoleSender() { return console; }

    /** <first NORMAL world's folder>/playerdata/<uuid>.dat, or null with no overworld. */
    public File playerDataFile(UUID uuid) {
        return worlds.stream().filter(w -> w.getEnvironment() == World.Environment.NORMAL).findFirst()
                .map(w -> new File(w.getWorldFolder(), "playerdata/" + uuid + ".dat")).orElse(null);
    }

    // ── Plugins ───────────────────────────────────────────────────────────────

    /** Reads plugin.yml from the loader, creates the main class, gives it its commands and enables it. */
    public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
        Map<?, ?> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Map<String, PluginCommand> declared = new HashMap<>();
        if (description.get("commands") instanceof Map<?, ?> entries) {
            entries.forEach((command, props) -> {
                Object usage = props instanceof Map<?, ?> p ? p.get("usage") : null;
                declared.put((String) command, new PluginCommand(usage == null ? "/" + command : usage.toString()));
            });
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(name, new File(folder, "plugins/" + name), declared);
        commands.putAll(declared);
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    public void stop() { plugins.forEach(JavaPlugin::onDisable); }

    // ── Commands ──────────────────────────────────────────────────────────────

    /** The first word picks the command, the rest are its arguments. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Completions for the last word of a partial line; a trailing space starts an empty word. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        return command == null ? List.of()
                : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    // ── Players ───────────────────────────────────────────────────────────────

    /** The player comes online with the inventory and ender chest of its playerdata file, if any. */
    public Player join(String name) throws IOException {
        Player player = new Player(name);
        File file = playerDataFile(player.getUniqueId());
        if (file != null && file.exists()) {
            CompoundTag root = NbtIo.readCompressed(file.toPath(), NbtAccounter.unlimitedHeap());
            load(root.getList("Inventory", 10), player.getInventory());
            load(root.getList("EnderItems", 10), player.getEnderChest());
        }
        players.put(name.toLowerCase(Locale.ROOT), player);
        System.out.println(name + " joined the game");
        return player;
    }

    /** Slots 0-35 stay, 100-103 (armour) go to 36-39 and -106 (off-hand) to 40. */
    private void load(ListTag list, Inventory inventory) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            int slot = tag.asBinaryTag().getByte("Slot");
            net.minecraft.world.item.ItemStack stack =
                    net.minecraft.world.item.ItemStack.parseOptional(server.registryAccess(), tag);
            if (!stack.isEmpty()) {
                inventory.setItem(slot == -106 ? 40 : slot >= 100 ? slot - 64 : slot, CraftItemStack.asBukkitCopy(stack));
            }
        }
    }
}
