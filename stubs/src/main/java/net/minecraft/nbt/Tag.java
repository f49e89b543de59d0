// Part of a stand-in for the server API, not the real server.
package net.minecraft.nbt;

import net.kyori.adventure.nbt.BinaryTag;

/** An NBT value. */
public interface Tag {

    BinaryTag asBinaryTag();
}
