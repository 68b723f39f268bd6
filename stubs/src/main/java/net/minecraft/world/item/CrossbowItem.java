// Stand-in for Minecraft's CrossbowItem: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.item;

import java.util.function.Predicate;

/** A crossbow: loads arrows from the inventory. */
public class CrossbowItem extends ProjectileWeaponItem {
    public CrossbowItem(Properties properties) {
        super(properties);
    }

    @Override
    public Predicate<ItemStack> getAllSupportedProjectiles() {
        return ARROW_ONLY;
    }
}
