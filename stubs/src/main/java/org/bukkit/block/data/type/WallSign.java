// Part of a stand-in for the server API, not the real server.
package org.bukkit.block.data.type;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;

/** A sign hung on a wall, facing away from it. */
public class WallSign extends BlockData {

    private BlockFace facing = BlockFace.NORTH;

    public WallSign(Material material) { super(material); }

    public BlockFace getFacing() { return facing; }

    public void setFacing(BlockFace facing) { this.facing = facing; }
}
