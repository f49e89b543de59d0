// Part of a stand-in for the server API, not the real server.
package org.bukkit.block.data;

import org.bukkit.Material;

/** The type of a block and its properties. */
public class BlockData {

    private final Material material;

    public BlockData(Material material) { this.material = material; }

    public Material getMaterial() { return material; }
}
