// Stand-in for Minecraft's EntityHitResult: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

/** The crosshair (or a ray) met this entity. */
public class EntityHitResult extends HitResult {
    private final Entity entity;

    public EntityHitResult(Entity entity, Vec3 location) {
        super(location);
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    @Override
    public Type getType() {
        return Type.ENTITY;
    }
}
