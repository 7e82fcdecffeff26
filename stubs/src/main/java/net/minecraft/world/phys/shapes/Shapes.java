// Stand-in for Minecraft's Shapes, written for the stand-in server.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

/**
 * Makers of {@link VoxelShape}s.
 */
public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {}

    /** The shape with no boxes. */
    public static VoxelShape empty() {
        return EMPTY;
    }

    /** The full cube 0..1. */
    public static VoxelShape block() {
        return BLOCK;
    }

    /** A single box, in block units (0..1). */
    public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        // Corners given in the wrong order are swapped, not rejected as in Minecraft.
        return new VoxelShape(List.of(new AABB(minX, minY, minZ, maxX, maxY, maxZ)));
    }
}
