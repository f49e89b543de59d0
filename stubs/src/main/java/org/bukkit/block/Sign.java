// Part of a stand-in for the server API, not the real server.
package org.bukkit.block;

import org.bukkit.block.data.BlockData;
import org.bukkit.block.sign.Side;
import org.bukkit.block.sign.SignSide;

/** A sign with the text of both sides. */
public class Sign extends BlockState {

    private final SignSide front, back;

    public Sign(Block block, BlockData data) { this(block, data, new SignSide(), new SignSide()); }

    private Sign(Block block, BlockData data, SignSide front, SignSide back) {
        super(block, data);
        this.front = front;
        this.back = back;
    }

    public SignSide getSide(Side side) { return side == Side.FRONT ? front : back; }

    @Override
    public BlockState copy() { return new Sign(block, data, front.copy(), back.copy()); }
}
