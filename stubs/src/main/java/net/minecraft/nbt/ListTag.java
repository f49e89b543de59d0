// Part of a stand-in for the server API, not the real server.
package net.minecraft.nbt;

import net.kyori.adventure.nbt.ListBinaryTag;

/** An NBT list. */
public class ListTag implements Tag {

    private final ListBinaryTag list;

    public ListTag() { this(ListBinaryTag.empty()); }

    public ListTag(ListBinaryTag list) { this.list = list; }

    public int size() { return list.size(); }

    public CompoundTag getCompound(int index) { return new CompoundTag(list.getCompound(index)); }

    @Override
    public ListBinaryTag asBinaryTag() { return list; }
}
