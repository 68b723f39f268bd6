// Stand-in for Minecraft's FireworkRocketEntity: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

/** A firework rocket; one fired by a gliding entity is attached to it and boosts it. */
public class FireworkRocketEntity extends Projectile {
    private ItemStack item = ItemStack.EMPTY;
    private @Nullable LivingEntity attachedToEntity;

    public FireworkRocketEntity(EntityType<? extends FireworkRocketEntity> type, Level level) {
        super(type, level);
    }

    /** A rocket boosting {@code attachedTo}, made from a copy of {@code stack}. */
    public FireworkRocketEntity(Level level, ItemStack stack, LivingEntity attachedTo) {
        this(EntityTypes.FIREWORK_ROCKET, level);
        this.item = stack.copy();
        this.attachedToEntity = attachedTo;
        setOwner(attachedTo);
        setPos(attachedTo.getX(), attachedTo.getY(), attachedTo.getZ());
    }
}
