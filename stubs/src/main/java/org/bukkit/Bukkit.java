// Part of a stand-in for the server API, not the real server.
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.WallSign;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.entity.Player;

/** Static access to the running server. */
public final class Bukkit {

    private static CraftServer server;

    private Bukkit() {}

    public static void setServer(CraftServer running) { server = running; }

    public static CraftServer getServer() { return server; }

    public static Player getPlayerExact(String name) { return server.getPlayerExact(name); }

    /** The online player of that name, else an offline player who may never have joined. */
    public static OfflinePlayer getOfflinePlayer(String name) {
        Player online = getPlayerExact(name);
        return online != null ? online : new OfflinePlayer(name);
    }

    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }

    public static List<World> getWorlds() { return server.getWorlds(); }

    public static BlockData createBlockData(Material material) {
        return material == Material.OAK_WALL_SIGN ? new WallSign(material) : new BlockData(material);
    }
}
