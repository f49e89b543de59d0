// Part of a stand-in for the server API, not the real server.
package org.bukkit.craftbukkit.inventory;

import org.bukkit.block.ShulkerBox;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;

/** Turns the server's own stacks into API stacks. */
public final class CraftItemStack {

    private CraftItemStack() {}

    /** A new API stack of the same item and count, container contents included. */
    public static ItemStack asBukkitCopy(net.minecraft.world.item.ItemStack original) {
        ItemStack stack = new ItemStack(original.item(), original.count());
        if (stack.getItemMeta() instanceof BlockStateMeta meta && meta.getBlockState() instanceof ShulkerBox box) {
            original.contents().forEach((slot, item) -> {
                if (!item.isEmpty()) box.getInventory().setItem(slot, asBukkitCopy(item));
            });
            meta.setBlockState(box);
            stack.setItemMeta(meta);
        }
        return stack;
    }
}
