// Part of a stand-in for the server API, not the real server.
package net.minecraft.nbt;

import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;

/** A mutable NBT compound. */
public class CompoundTag implements Tag {

    private CompoundBinaryTag tag;

    public CompoundTag(CompoundBinaryTag tag) { this.tag = tag; }

    /** The list under key when its elements have that type id, else an empty list. */
    public ListTag getList(String key, int typeId) {
        ListBinaryTag list = tag.getList(key);
        return new ListTag(list.elementType().id() == typeId ? list : ListBinaryTag.empty());
    }

    public void put(String key, Tag value) { tag = tag.put(key, value.asBinaryTag()); }

    @Override
    public CompoundBinaryTag asBinaryTag() { return tag; }
}
