// Part of a stand-in for the server API, not the real server.
package org.bukkit.block;

import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.Inventory;

/** A placed chest; every copy shares the 27 slots that the world keeps. */
public class Chest extends BlockState {

    private final Inventory inventory;

    public Chest(Block block, BlockData data) { this(block, data, new Inventory(27)); }

    private Chest(Block block, BlockData data, Inventory inventory) {
        super(block, data);
        this.inventory = inventory;
    }

    public Inventory getInventory() { return inventory; }

    @Override
    public BlockState copy() { return new Chest(block, data, inventory); }
}
