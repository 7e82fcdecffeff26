// Stand-in for Minecraft's BlockPos, written for the stand-in server.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

/**
 * An integer block position. Plain instances never change; {@link MutableBlockPos} can.
 */
public class BlockPos {
    protected int x;
    protected int y;
    protected int z;

    /** A position at the given block coordinates. */
    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The block that contains the given point (each coordinate floored). */
    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos(floor(x), floor(y), floor(z));
    }

    static int floor(double v) {
        return (int) Math.floor(v);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    /** A new position moved by the given amounts. */
    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    /** The position one block up. */
    public BlockPos above() {
        return offset(0, 1, 0);
    }

    /** The position one block down. */
    public BlockPos below() {
        return offset(0, -1, 0);
    }

    /** This position as a plain, unchangeable BlockPos. */
    public BlockPos immutable() {
        return this;
    }

    /**
     * Every position in the box between the two corners, both included, in any corner order
     * (x varies fastest, then y, then z). Each position handed out is a fresh immutable one.
     */
    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
        int minX = Math.min(a.getX(), b.getX()), maxX = Math.max(a.getX(), b.getX());
        int minY = Math.min(a.getY(), b.getY()), maxY = Math.max(a.getY(), b.getY());
        int minZ = Math.min(a.getZ(), b.getZ()), maxZ = Math.max(a.getZ(), b.getZ());
        List<BlockPos> all = new ArrayList<>();
        for (int z = minZ; z <= maxZ; z++) {
            for (int y = minY; y <= maxY; y++) {
                for (int x = minX; x <= maxX; x++) {
                    // Fresh positions here; Minecraft hands out one MutableBlockPos changed in
                    // place, so call immutable() before storing one.
                    all.add(new BlockPos(x, y, z));
                }
            }
        }
        return all;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockPos p && p.getX() == getX() && p.getY() == getY() && p.getZ() == getZ();
    }

    @Override
    public int hashCode() {
        return (getY() + getZ() * 31) * 31 + getX();
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + getX() + ", y=" + getY() + ", z=" + getZ() + "}";
    }

    /**
     * A block position that can be changed in place, for walking through the world.
     */
    public static class MutableBlockPos extends BlockPos {
        /** A mutable position at 0 0 0. */
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        /** A mutable position at the given block coordinates. */
        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        /** A mutable position at the block containing the given point (each coordinate floored). */
        public MutableBlockPos(double x, double y, double z) {
            super(floor(x), floor(y), floor(z));
        }

        /** Sets the coordinates; returns this. */
        public MutableBlockPos set(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        /** Sets y; returns this. */
        public MutableBlockPos setY(int y) {
            this.y = y;
            return this;
        }

        /** Moves by the given amounts; returns this. */
        public MutableBlockPos move(int dx, int dy, int dz) {
            return set(x + dx, y + dy, z + dz);
        }

        /** A plain BlockPos with the current coordinates. */
        @Override
        public BlockPos immutable() {
            return new BlockPos(x, y, z);
        }
    }
}
