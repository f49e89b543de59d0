// Part of a stand-in for the server API, not the real server.
package org.bukkit.block;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

/** One position of a world: a set block, else the flat terrain. */
public class Block {

    final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Bedrock at the bottom, stone up to 63, grass block at 64, air above. */
    public Material getType() {
        BlockState set = world.placedBlocks().get(key());
        if (set != null) return set.getType();
        return y == world.getMinHeight() ? Material.BEDROCK
                : y < 64 ? Material.STONE : y == 64 ? Material.GRASS_BLOCK : Material.AIR;
    }

    public void setType(Material type, boolean applyPhysics) {
        setBlockData(Bukkit.createBlockData(type), applyPhysics);
    }

    public void setBlockData(BlockData data, boolean applyPhysics) {
        Material type = data.getMaterial();
        world.placedBlocks().put(key(), type == Material.CHEST ? new Chest(this, data)
                : type.name().endsWith("_SIGN") ? new Sign(this, data) : new BlockState(this, data));
    }

    /** A copy of the block's state; BlockState.update writes it back. */
    public BlockState getState() {
        BlockState set = world.placedBlocks().get(key());
        return set != null ? set.copy() : new BlockState(this, Bukkit.createBlockData(getType()));
    }

    List<Integer> key() { return List.of(x, y, z); }
}
