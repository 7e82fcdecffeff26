// Stand-in for Minecraft's ChunkPos, written for the stand-in server.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/**
 * The position of a 16x16 chunk column.
 */
public class ChunkPos {
    public final int x;
    public final int z;

    /** The chunk with the given chunk coordinates. */
    public ChunkPos(int x, int z) {
        this.x = x;
        this.z = z;
    }

    /** The chunk holding the block. */
    public ChunkPos(BlockPos pos) {
        this(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** The two coordinates packed in a long (x low, z high). */
    public long toLong() {
        return (x & 0xFFFFFFFFL) | ((z & 0xFFFFFFFFL) << 32);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChunkPos p && p.x == x && p.z == z;
    }

    @Override
    public int hashCode() {
        return 31 * x + z;
    }

    /** E.g. {@code [3, -2]}. */
    @Override
    public String toString() {
        return "[" + x + ", " + z + "]";
    }
}
