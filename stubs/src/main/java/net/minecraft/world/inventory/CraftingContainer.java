// Stand-in for Minecraft's CraftingContainer: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

/** The slots of a crafting grid. */
public interface CraftingContainer extends Container {
}
