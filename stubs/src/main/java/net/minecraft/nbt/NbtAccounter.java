// Part of a stand-in for the server API, not the real server.
package net.minecraft.nbt;

/** How many bytes a read may take. */
public final class NbtAccounter {

    private final long maxBytes;

    private NbtAccounter(long maxBytes) { this.maxBytes = maxBytes; }

    public static NbtAccounter unlimitedHeap() { return new NbtAccounter(Long.MAX_VALUE); }

    public long maxBytes() { return maxBytes; }
}
