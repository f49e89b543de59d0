// Part of a stand-in for the server API, not the real server.
package org.bukkit.inventory.meta;

import org.bukkit.block.BlockState;

/** The meta of an item that holds a block's state, such as a shulker box's contents. */
public class BlockStateMeta extends ItemMeta {

    private BlockState state;

    public BlockStateMeta(BlockState state) { this.state = state; }

    public BlockState getBlockState() { return state.copy(); }

    public void setBlockState(BlockState blockState) { state = blockState.copy(); }

    @Override
    public ItemMeta clone() { return new BlockStateMeta(state.copy()); }
}
