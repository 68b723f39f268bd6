// Stand-in for Minecraft's HitResult: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.phys;

/** What a ray (a look, a shot) ran into. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public Vec3 getLocation() {
        return location;
    }

    public abstract Type getType();

    public enum Type {
        MISS,
        BLOCK,
        ENTITY
    }
}
