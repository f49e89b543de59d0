// Part of a stand-in for the server API, not the real server.
package org.bukkit.block;

import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.Inventory;

/** A shulker box's state with its 27 slots; a copy copies the contents. */
public class ShulkerBox extends BlockState {

    private final Inventory inventory;

    public ShulkerBox(BlockData data, Inventory inventory) {
        super(null, data);
        this.inventory = inventory;
    }

    public Inventory getInventory() { return inventory; }

    @Override
    public BlockState copy() { return new ShulkerBox(data, inventory.copy()); }
}
