// Stand-in for Minecraft's CustomRecipe: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.item.crafting;

import java.util.List;
import net.minecraft.world.item.crafting.display.RecipeDisplay;

/** A crafting recipe written in code rather than as a pattern; by default the book can't place or show it. */
public abstract class CustomRecipe implements Recipe<CraftingInput> {
    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.NOT_PLACEABLE;
    }

    @Override
    public List<RecipeDisplay> display() {
        return List.of();
    }

    @Override
    public abstract RecipeSerializer<? extends CustomRecipe> getSerializer();
}
