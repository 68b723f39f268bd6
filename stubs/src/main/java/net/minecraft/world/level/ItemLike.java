// Stand-in for Minecraft's ItemLike: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Anything with an item form. */
public interface ItemLike {
    Item asItem();
}
