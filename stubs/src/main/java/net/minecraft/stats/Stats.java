// Stand-in for Minecraft's Stats: only what mgcollection calls; the game can't be had here.
package net.minecraft.stats;

import net.minecraft.world.item.Item;

/** The vanilla statistic families that mgcollection reads or awards. */
public final class Stats {
    public static final StatType<Item> ITEM_CRAFTED = new StatType<>("minecraft:crafted");
    public static final StatType<Item> ITEM_USED = new StatType<>("minecraft:used");

    private Stats() {
    }
}
