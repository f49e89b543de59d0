// Part of a stand-in for the server API, not the real server.
package org.bukkit.inventory.meta;

/** The extra data of an item. */
public class ItemMeta {

    @Override
    public ItemMeta clone() { return new ItemMeta(); }
}
