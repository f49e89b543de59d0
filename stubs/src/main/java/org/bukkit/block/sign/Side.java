// Part of a stand-in for the server API, not the real server.
package org.bukkit.block.sign;

/** The two sides of a sign. */
public enum Side { FRONT, BACK }
