// Stand-in for Minecraft's EnchantmentHelper: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

/** Reads enchantment levels off items and applies their effects. */
public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        return stack.getEnchantments().getLevel(enchantment);
    }

    /**
     * The wear an item really takes for {@code damage} points: with Unbreaking at level L each point
     * is skipped with chance L / (L + 1).
     */
    public static int processDurabilityChange(ServerLevel level, ItemStack stack, int damage) {
        int unbreaking = level.registryAccess().<Enchantment>lookupOrThrow(Registries.ENCHANTMENT)
                .get(Enchantments.UNBREAKING).map(holder -> getItemEnchantmentLevel(holder, stack)).orElse(0);
        int wear = 0;
        for (int i = 0; i < damage; i++) {
            if (level.getRandom().nextInt(unbreaking + 1) == 0) {
                wear++;
            }
        }
        return wear;
    }
}
