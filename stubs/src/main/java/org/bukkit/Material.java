// Part of a stand-in for the server API, not the real server.
package org.bukkit;

/** Block and item types; the flag says whether the block is solid. */
public enum Material {
    AIR(false), BEDROCK(true), STONE(true), DIRT(true), GRASS_BLOCK(true), WATER(false), LAVA(false),
    GLOWSTONE(true), CHEST(true), OAK_WALL_SIGN(true), SHULKER_BOX(true), RED_SHULKER_BOX(true),
    POPPY(false), DIAMOND(false), OAK_LOG(true), BREAD(false);

    private final boolean solid;

    Material(boolean solid) { this.solid = solid; }

    public boolean isAir() { return this == AIR; }

    public boolean isSolid() { return solid; }
}
