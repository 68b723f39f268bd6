// Stand-in for Minecraft's RecipeInput: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

/** The items a recipe is matched against, such as a crafting grid. */
public interface RecipeInput {
    ItemStack getItem(int slot);

    int size();
}
