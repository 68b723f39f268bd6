// Stand-in for Minecraft's Projectile: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.entity.projectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

/** Something shot or thrown, with the entity that shot it. */
public abstract class Projectile extends Entity {
    private @Nullable Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(@Nullable Entity owner) {
        this.owner = owner;
    }

    /** Sends the projectile along (x, y, z) at {@code velocity} blocks per tick; spread is not rebuilt. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        setDeltaMovement(new Vec3(x, y, z).normalize().scale(velocity));
    }


    /** Adds the projectile, made from {@code stack}, to the level; returns it. */
    public static <T extends Projectile> T spawnProjectile(T projectile, ServerLevel level, ItemStack stack) {
        level.addFreshEntity(projectile);
        return projectile;
    }
}
