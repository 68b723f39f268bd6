// Stand-in for Minecraft's LivingEntity: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** An entity with health: mobs and players. */
public abstract class LivingEntity extends Entity {
    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }
}
