// Part of a stand-in for the server API, not the real server.
package net.minecraft.server;

import net.minecraft.core.HolderLookup;

/** The server's internals, reached through CraftServer.getServer(). */
public class MinecraftServer {

    private final HolderLookup.Provider registries = new HolderLookup.Provider();

    public HolderLookup.Provider registryAccess() { return registries; }
}
