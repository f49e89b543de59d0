// Part of a stand-in for the server API, not the real server.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

/** An online player: 41 inventory slots (36 storage, 4 armour, off-hand) and a 27-slot ender chest. */
public class Player extends OfflinePlayer implements CommandSender {

    private final Inventory inventory = new Inventory(41);
    private final Inventory enderChest = new Inventory(27);
    private boolean op;

    public Player(String name) { super(name); }

    public Inventory getInventory() { return inventory; }

    public Inventory getEnderChest() { return enderChest; }

    public void setOp(boolean value) { op = value; }

    @Override
    public boolean hasPermission(String permission) { return op; }

    @Override
    public void sendMessage(String message) { System.out.println("[to " + getName() + "] " + message); }
}
