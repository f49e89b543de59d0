// Part of a stand-in for the server API, not the real server.
package org.bukkit;

/** Which blocks count as the top of a column. */
public enum HeightMap { MOTION_BLOCKING_NO_LEAVES }
