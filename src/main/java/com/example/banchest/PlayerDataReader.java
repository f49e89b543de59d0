package com.example.banchest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.inventory.CraftItemStack;
import org.bukkit.inventory.ItemStack;

/**
 * Reads and clears offline player .dat files using the server's internal NMS API.
 */
public final class PlayerDataReader {

    private PlayerDataReader() {}

    /** Items read from a player's data file, separated by container type. */
    public record PlayerItems(
            List<ItemStack> inventory,
            List<ItemStack> enderChest
    ) {}

    /**
     * Reads a player's inventory and ender chest items from their on-disk .dat file.
     *
     * @param uuid UUID of the (offline) player; obtain via
     *             {@code Bukkit.getOfflinePlayer(name).getUniqueId()}
     * @return parsed items from both containers, or empty lists if there is no data file
     * @throws Exception if the file cannot be read or parsed
     */
    public static PlayerItems readAll(UUID uuid) throws Exception {
        CompoundTag root = readTag(uuid);
        // A missing file, or no overworld, gives empty lists rather than an error.
        if (root == null) return new PlayerItems(List.of(), List.of());
        HolderLookup.Provider reg = registries();
        return new PlayerItems(
                parseList(root.getList("Inventory", 10), reg),
                parseList(root.getList("EnderItems", 10), reg)
        );
    }

    /**
     * Clears {@code Inventory} and {@code EnderItems} in the player's .dat file.
     * Uses a temp-file write to avoid partial corruption.
     */
    public static void clearInventoryAndEnderChest(UUID uuid) throws Exception {
        File file = dataFile(uuid);
        // With no file there is nothing to clear, and the call returns without error.
        if (file == null || !file.exists()) return;
        // The file is read fresh and every other tag is written back unchanged; only the two item
        // lists are replaced.
        CompoundTag root = NbtIo.readCompressed(file.toPath(), NbtAccounter.unlimitedHeap());
        root.put("Inventory", new ListTag());
        root.put("EnderItems", new ListTag());
        // The temp file sits in the same directory, so the move replaces the original, and a
        // failed write leaves the original .dat in place.
        File tmp = new File(file.getParentFile(), file.getName() + ".tmp");
        NbtIo.writeCompressed(root, tmp.toPath());
        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    // ── Internals ─────────────────────────────────────────────────────────────

    private static CompoundTag readTag(UUID uuid) throws Exception {
        File file = dataFile(uuid);
        if (file == null || !file.exists()) return null;
        // unlimitedHeap puts no size cap on the parse.
        return NbtIo.readCompressed(file.toPath(), NbtAccounter.unlimitedHeap());
    }

    private static List<ItemStack> parseList(ListTag list, HolderLookup.Provider reg) {
        List<ItemStack> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Empty stacks are skipped
            net.minecraft.world.item.ItemStack nms =
                    net.minecraft.world.item.ItemStack.parseOptional(reg, list.getCompound(i));
            if (!nms.isEmpty()) {
                result.add(CraftItemStack.asBukkitCopy(nms));
            }
        }
        return result;
    }

    /** Locates the .dat file for the given player UUID inside the overworld's playerdata folder. */
    private static File dataFile(UUID uuid) {
        World overworld = Bukkit.getWorlds().stream()
                .filter(w -> w.getEnvironment() == World.Environment.NORMAL)
                .findFirst().orElse(null);
        if (overworld == null) return null;
        // Resolves to <overworld folder>/playerdata/<uuid>.dat.
        return new File(overworld.getWorldFolder(), "playerdata/" + uuid + ".dat");
    }

    /** Returns the live NMS registry for stack/component deserialization. */
    private static HolderLookup.Provider registries() {
        // Item data refers to registry entries, so parsing needs the running server's registry
        // access, which is reached through the CraftServer cast.
        return ((CraftServer) Bukkit.getServer()).getServer().registryAccess();
    }
}
