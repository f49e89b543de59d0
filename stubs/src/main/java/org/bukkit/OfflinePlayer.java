// Part of a stand-in for the server API, not the real server.
package org.bukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.entity.Player;

/** A player known by name, online or not; offline-mode UUIDs. */
public class OfflinePlayer {

    private final String name;
    private final UUID uuid;

    public OfflinePlayer(String name) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUniqueId() { return uuid; }

    public String getName() { return name; }

    public Player getPlayer() { return Bukkit.getPlayerExact(name); }

    public boolean isOnline() { return getPlayer() != null; }

    /** True when the overworld holds a playerdata file for this UUID. */
    public boolean hasPlayedBefore() {
        File file = Bukkit.getServer().playerDataFile(uuid);
        return file != null && file.exists();
    }
}
