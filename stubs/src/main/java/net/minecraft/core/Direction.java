// Stand-in for Minecraft's Direction, written for the stand-in server.
package net.minecraft.core;

/**
 * The six sides of a block.
 */
public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST;

    /**
     * The three axes.
     */
    public enum Axis {
        X, Y, Z;

        /** Picks the value for this axis out of three. */
        public double choose(double x, double y, double z) {
            return switch (this) {
                case X -> x;
                case Y -> y;
                case Z -> z;
            };
        }
    }
}
