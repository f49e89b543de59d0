// Part of a stand-in for the server API, not the real server.
package net.minecraft.world.item;

import java.util.Map;
import java.util.TreeMap;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.BinaryTagTypes;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

import org.bukkit.Material;

/** The server's own item stack; contents are a container's items by slot. */
public record ItemStack(Material item, int count, Map<Integer, ItemStack> contents) {

    /** Reads {id, count (1 when absent), components: {"minecraft:container": [{slot, item}]}}. */
    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        CompoundBinaryTag nbt = tag.asBinaryTag();
        Map<Integer, ItemStack> contents = new TreeMap<>();
        for (BinaryTag entry : nbt.getCompound("components").getList("minecraft:container", BinaryTagTypes.COMPOUND)) {
            CompoundBinaryTag slot = (CompoundBinaryTag) entry;
            contents.put(slot.getInt("slot"), parseOptional(registries, new CompoundTag(slot.getCompound("item"))));
        }
        return new ItemStack(registries.item(nbt.getString("id")), nbt.getInt("count", 1), contents);
    }

    /** True for an unknown item, air, or a count below 1. */
    public boolean isEmpty() { return item == null || item.isAir() || count < 1; }
}
