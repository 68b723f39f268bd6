// Stand-in for Minecraft's Enchantment: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;

/**
 * An enchantment, an entry of the data-driven {@code minecraft:enchantment} registry read from
 * {@code data/<ns>/enchantment/*.json}; the stand-in keeps only its highest level.
 */
public record Enchantment(int maxLevel) {
    public static final Codec<Enchantment> DIRECT_CODEC =
            Codec.INT.fieldOf("max_level").xmap(Enchantment::new, Enchantment::maxLevel).codec();
}
