package com.example.banchest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Handles {@code /banchest <player|reload>}. */
public class BanchestCommand implements CommandExecutor, TabCompleter {

    private final BanchestPlugin plugin;
    private final ChestSpawner spawner;

    public BanchestCommand(BanchestPlugin plugin) {
        this.plugin  = plugin;
        this.spawner = new ChestSpawner(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("banchest.use")) {
            sender.sendMessage("§cYou don't have permission to use this command.");
            return true;
        }
        if (args.length < 1) {
            sender.sendMessage("§cUsage: /banchest <player> | /banchest reload");
            return true;
        }

        if (args[0].equalsIgnoreCase("reload")) {
            plugin.cfg().reload();
            sender.sendMessage("§aBanChest config reloaded.");
            return true;
        }

        String targetName = args[0];
        // Try online first, then fall back to offline.
        Player online = Bukkit.getPlayerExact(targetName);
        // An online player is used as-is; otherwise the name is resolved through the server's
        // offline lookup, which can return a player who never joined.
        OfflinePlayer found = (online != null) ? online : lookupOffline(targetName);

        // Online players pass even when hasPlayedBefore() is false, so someone in their first
        // session can still be targeted.
        if (found == null || (!found.hasPlayedBefore() && !found.isOnline())) {
            sender.sendMessage("§cPlayer §e" + targetName + " §chas never played on this server.");
            return true;
        }

        // Use the name stored by the server, falling back to what the sender typed
        // if the server doesn't store one.
        String canonicalName = (found.getName() != null) ? found.getName() : targetName;

        sender.sendMessage("§7Redistributing items for §e" + canonicalName + "§7...");

        // Order matters: read, then spawn, then clear. An exception anywhere before clearItems
        // leaves the player's inventory and ender chest as they were.
        try {
            // Step 1: Read all items — DO NOT touch player data yet.
            List<ItemStack> allItems = collectItems(found);

            // Returns before the spawner runs, so no chests are placed and nothing is cleared.
            if (allItems.isEmpty()) {
                sender.sendMessage("§e" + canonicalName + " §7had no items to redistribute.");
                return true;
            }

            // Step 2: Spawn chests — wait for result before clearing anything.
            int chestsPlaced = spawner.spawnChests(allItems, canonicalName);

            // Clearing depends only on at least one chest having been placed; the count is what
            // spawnChests returned.
            if (chestsPlaced > 0) {
                // SUCCESS: at least one chest exists in the world → clear the player.
                clearItems(found);
                sender.sendMessage(
                        "§aSpawned §e" + chestsPlaced + " §achest(s) containing §e"
                        + allItems.size() + " §aitem stack(s) from §e" + canonicalName + "§a.");
            } else {
                // FAILURE: no chests placed → player data untouched.
                sender.sendMessage(
                        "§cNo chests could be placed. Player data was NOT cleared. Check console.");
            }

        } catch (Exception e) {
            // canonicalName is set before the try block so it is available for the log line.
            plugin.getLogger().log(Level.SEVERE, "Error processing BanChest for " + canonicalName, e);
            sender.sendMessage("§cAn error occurred. Check the console for details.");
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command,
                                      String alias, String[] args) {
        if (!sender.hasPermission("banchest.use")) return Collections.emptyList();
        if (args.length == 1) {
            // Matching ignores case, e.g. "re" offers both "reload" and an online player named
            // "Rex".
            String partial = args[0].toLowerCase();
            List<String> completions = new ArrayList<>();
            if ("reload".startsWith(partial)) completions.add("reload");
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (p.getName().toLowerCase().startsWith(partial)) completions.add(p.getName());
            }
            return completions;
        }
        return Collections.emptyList();
    }

    // ── Item collection ───────────────────────────────────────────────────────

    /** Read inventory + enderChest from the live player or from disk. Never modifies anything. */
    private List<ItemStack> collectItems(OfflinePlayer target) throws Exception {
        // Stacks are cloned so that clearing the live inventory afterwards does not empty the
        // copies handed to the spawner.
        List<ItemStack> items = new ArrayList<>();
        if (target.isOnline()) {
            Player p = target.getPlayer();
            assert p != null;
            for (ItemStack item : p.getInventory().getContents()) {
                if (item != null && !item.getType().isAir()) items.add(item.clone());
            }
            for (ItemStack item : p.getEnderChest().getContents()) {
                if (item != null && !item.getType().isAir()) items.add(item.clone());
            }
        } else {
            // The offline path reads the .dat file; a missing file gives two empty lists, which
            // the caller reports as "no items".
            PlayerDataReader.PlayerItems data = PlayerDataReader.readAll(target.getUniqueId());
            items.addAll(data.inventory());
            items.addAll(data.enderChest());
        }
        return items;
    }

    /**
     * Clear the player's inventory and ender chest.
     * <p><b>Only call this after at least one chest has been successfully placed
     * in the world.</b></p>  If we destroy all player data but cannot save the
     * chests to the world the items are permanently lost.
     */
    private void clearItems(OfflinePlayer target) throws Exception {
        // Must take the same online/offline branch as collectItems, because an online player's
        // items live in memory and an offline player's in the file.
        if (target.isOnline()) {
            Player p = target.getPlayer();
            assert p != null;
            p.getInventory().clear();
            p.getEnderChest().clear();
        } else {
            PlayerDataReader.clearInventoryAndEnderChest(target.getUniqueId());
        }
    }

    /**
     * Return an {@link OfflinePlayer} for the given name regardless of whether the
     * player has ever joined; callers check {@code hasPlayedBefore()} themselves.
     */
    private static OfflinePlayer lookupOffline(String name) {
        return Bukkit.getOfflinePlayer(name);
    }
}
