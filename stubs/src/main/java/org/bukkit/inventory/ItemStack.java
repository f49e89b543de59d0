// Part of a stand-in for the server API, not the real server.
package org.bukkit.inventory;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.ShulkerBox;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;

/** A stack of one material with its meta; shulker boxes carry their contents. */
public class ItemStack {

    private final Material type;
    private final int amount;
    private ItemMeta meta;

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
        this.meta = type.name().endsWith("SHULKER_BOX")
                ? new BlockStateMeta(new ShulkerBox(Bukkit.createBlockData(type), new Inventory(27)))
                : new ItemMeta();
    }

    public Material getType() { return type; }

    public int getAmount() { return amount; }

    /** A copy of the meta; setItemMeta stores changes. */
    public ItemMeta getItemMeta() { return meta.clone(); }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta.clone();
        return true;
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta.clone();
        return copy;
    }
}
