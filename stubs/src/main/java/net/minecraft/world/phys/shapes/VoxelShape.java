// Stand-in for Minecraft's VoxelShape, written for the stand-in server.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

/**
 * A shape made of boxes in block-local coordinates (0..1, a fence goes up to 1.5). Make one with {@link Shapes}.
 */
public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    /** Whether the shape has no boxes. */
    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    /** The highest coordinate along the axis; negative infinity for an empty shape. */
    public double max(Direction.Axis axis) {
        double max = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) {
            max = Math.max(max, axis.choose(b.maxX, b.maxY, b.maxZ));
        }
        return max;
    }

    /** The lowest coordinate along the axis; positive infinity for an empty shape. */
    public double min(Direction.Axis axis) {
        double min = Double.POSITIVE_INFINITY;
        for (AABB b : boxes) {
            min = Math.min(min, axis.choose(b.minX, b.minY, b.minZ));
        }
        return min;
    }

    /** The boxes of the shape, block-local (move them by the block position to place them). */
    public List<AABB> toAabbs() {
        // Unlike Minecraft's fresh list per call, this list is shared and cannot be modified.
        return boxes;
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
