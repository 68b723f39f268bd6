// Stand-in for Minecraft's ProjectileWeaponItem: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.item;

import java.util.function.Predicate;
import net.minecraft.tags.ItemTags;

/** A weapon that shoots ammunition from the inventory: bows and crossbows. */
public abstract class ProjectileWeaponItem extends Item {
    /** Arrows of any kind. */
    public static final Predicate<ItemStack> ARROW_ONLY = stack -> stack.is(ItemTags.ARROWS);

    protected ProjectileWeaponItem(Properties properties) {
        super(properties);
    }

    /** The ammunition this weapon takes from the inventory. */
    public abstract Predicate<ItemStack> getAllSupportedProjectiles();

    /** The ammunition this weapon stack takes. */
    public Predicate<ItemStack> getAllSupportedProjectiles(ItemStack weapon) {
        return getAllSupportedProjectiles();
    }
}
