// Stand-in for Minecraft's Heightmap (only its Types), written for the stand-in server.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.world.level.block.state.BlockState;

/**
 * Holder of the heightmap types.
 */
public final class Heightmap {
    private Heightmap() {}

    /**
     * Kinds of height: the height is just above the highest block the type counts.
     */
    public enum Types {
        /** Counts every block that is not air. */
        WORLD_SURFACE(state -> !state.isAir()),
        /** Counts blocks that stop movement, and fluids. */
        MOTION_BLOCKING(state -> state.blocksMotion() || state.liquid());

        /**
         * Minecraft also has OCEAN_FLOOR and other types; only these two exist here.
         */
        private final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque) {
            this.isOpaque = isOpaque;
        }

        /** The test for the blocks this type counts. */
        public Predicate<BlockState> isOpaque() {
            return isOpaque;
        }
    }
}
