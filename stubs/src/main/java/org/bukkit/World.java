// Part of a stand-in for the server API, not the real server.
package org.bukkit;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

/** A flat world whose set blocks are kept in memory. */
public class World {

    public enum Environment { NORMAL, NETHER, THE_END }

    private final String name;
    private final Environment environment;
    private final File folder;
    private final Map<List<Integer>, BlockState> placed = new HashMap<>();
    private final Set<List<Integer>> loadedChunks = new HashSet<>();

    public World(String name, Environment environment, File folder) {
        this.name = name;
        this.environment = environment;
        this.folder = folder;
    }

    public String getName() { return name; }

    public Environment getEnvironment() { return environment; }

    public File getWorldFolder() { return folder; }

    public int getMinHeight() { return -64; }

    public int getMaxHeight() { return 320; }

    public boolean isChunkLoaded(int x, int z) { return loadedChunks.contains(List.of(x, z)); }

    public void loadChunk(int x, int z) { loadedChunks.add(List.of(x, z)); }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

    /** The highest y whose block is solid or a liquid. */
    public int getHighestBlockYAt(int x, int z, HeightMap heightMap) {
        for (int y = getMaxHeight() - 1; y > getMinHeight(); y--) {
            Material m = getBlockAt(x, y, z).getType();
            if (m.isSolid() || m == Material.WATER || m == Material.LAVA) return y;
        }
        return getMinHeight();
    }

    /** The blocks set since the world was made, by [x, y, z]. */
    public Map<List<Integer>, BlockState> placedBlocks() { return placed; }
}
