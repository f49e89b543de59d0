// Part of a stand-in for the server API, not the real server.
package org.bukkit.block;

/** The four sides a wall sign can face. */
public enum BlockFace { NORTH, EAST, SOUTH, WEST }
