package com.obbelor.mgcollection.item;

import com.obbelor.mgcollection.entity.TorchArrowEntity;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * Torch Arrow: shot from a bow or a dispenser like any arrow, but the arrow is a
 * {@link TorchArrowEntity}, which places a torch where it hits.
 */
public class TorchArrowItem extends ArrowItem {

    public TorchArrowItem(Properties properties) {
        super(properties);
    }

    /** Fired from a bow or crossbow; picking the arrow up gives back one of this stack. */
    @Override
    public AbstractArrow createArrow(Level level, ItemStack ammo, LivingEntity shooter, @Nullable ItemStack weapon) {
        return new TorchArrowEntity(level, shooter, ammo.copyWithCount(1), weapon);
    }

    /** Fired from a dispenser; no weapon is involved. */
    @Override
    public AbstractArrow asProjectile(Level level, Position pos, ItemStack stack, Direction direction) {
        return new TorchArrowEntity(level, pos.x(), pos.y(), pos.z(), stack.copyWithCount(1), null);
    }
}
