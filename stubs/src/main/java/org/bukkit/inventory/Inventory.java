// Part of a stand-in for the server API, not the real server.
package org.bukkit.inventory;

/** A fixed number of slots, each holding a stack or null. */
public class Inventory {

    private final ItemStack[] slots;

    public Inventory(int size) { slots = new ItemStack[size]; }

    public ItemStack[] getContents() { return slots.clone(); }

    /** Stores a copy of the stack. */
    public void setItem(int index, ItemStack item) { slots[index] = item == null ? null : item.clone(); }

    public void clear() { java.util.Arrays.fill(slots, null); }

    /** A deep copy. */
    public Inventory copy() {
        Inventory copy = new Inventory(slots.length);
        for (int i = 0; i < slots.length; i++) copy.setItem(i, slots[i]);
        return copy;
    }
}
