// Part of a stand-in for the server API, not the real server.
package net.minecraft.core;

import java.util.Locale;

import org.bukkit.Material;

/** Lookups of registry entries by id. */
public interface HolderLookup {

    /** The server's registries. */
    final class Provider {

        /** The material of an item id such as "minecraft:diamond", else null. */
        public Material item(String id) {
            if (!id.startsWith("minecraft:")) return null;
            try {
                return Material.valueOf(id.substring("minecraft:".length()).toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException unknown) {
                return null;
            }
        }
    }
}
