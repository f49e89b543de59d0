// Part of a stand-in for the server API, not the real server.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

/** A detached copy of a block; block is null for a state held by an item. */
public class BlockState {

    protected final Block block;
    protected final BlockData data;

    public BlockState(Block block, BlockData data) {
        this.block = block;
        this.data = data;
    }

    public Material getType() { return data.getMaterial(); }

    /** Writes this copy back to its block. */
    public boolean update(boolean force) {
        block.world.placedBlocks().put(block.key(), copy());
        return true;
    }

    public BlockState copy() { return new BlockState(block, data); }
}
