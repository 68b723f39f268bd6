// Stand-in for Minecraft's ArrowItem: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.item;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

/**
 * Ammunition a bow shoots: it makes the arrow entity. The plain arrow is not rebuilt, so each kind
 * of arrow item says which arrow it makes.
 */
public abstract class ArrowItem extends Item {
    protected ArrowItem(Properties properties) {
        super(properties);
    }

    /** The arrow a bow (or crossbow) held by {@code shooter} fires from {@code ammo}. */
    public abstract AbstractArrow createArrow(Level level, ItemStack ammo, LivingEntity shooter,
            @Nullable ItemStack weapon);

    /** The arrow a dispenser fires from {@code stack} at {@code pos}. */
    public abstract AbstractArrow asProjectile(Level level, Position pos, ItemStack stack, Direction direction);
}
