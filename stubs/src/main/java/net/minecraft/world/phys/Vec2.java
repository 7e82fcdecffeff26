// Stand-in for Minecraft's Vec2, written for the stand-in server.
package net.minecraft.world.phys;

/**
 * An unchangeable pair of floats; for rotations x is the pitch and y the yaw.
 */
public class Vec2 {
    public final float x;
    public final float y;

    /** A pair with the given values. */
    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
