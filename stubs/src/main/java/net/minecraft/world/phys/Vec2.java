// Stand-in for Minecraft's Vec2: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.phys;

/** A two-float vector (here the move vector: strafe, forward). */
public record Vec2(float x, float y) {
    public static final Vec2 ZERO = new Vec2(0.0F, 0.0F);

    /** Scaled to length 1; the zero vector stays zero. */
    public Vec2 normalized() {
        float length = (float) Math.sqrt(x * x + y * y);
        return length < 1.0E-4F ? ZERO : new Vec2(x / length, y / length);
    }
}
