// Stand-in for Minecraft's ShapelessCraftingRecipeDisplay: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.item.crafting.display;

import java.util.List;

/** A crafting recipe in the book: its ingredients in any order, the result and the station. */
public record ShapelessCraftingRecipeDisplay(List<SlotDisplay> ingredients, SlotDisplay result,
        SlotDisplay craftingStation) implements RecipeDisplay {
}
