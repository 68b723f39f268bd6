// Stand-in for Minecraft's BowItem: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.item;

import java.util.function.Predicate;

/** A bow: shoots arrows. */
public class BowItem extends ProjectileWeaponItem {
    public BowItem(Properties properties) {
        super(properties);
    }

    @Override
    public Predicate<ItemStack> getAllSupportedProjectiles() {
        return ARROW_ONLY;
    }
}
