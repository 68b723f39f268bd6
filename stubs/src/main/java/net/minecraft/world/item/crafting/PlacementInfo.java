// Stand-in for Minecraft's PlacementInfo: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.item.crafting;

import java.util.List;

/** The ingredients the recipe book puts into the grid for a recipe; none for a recipe it can't place. */
public record PlacementInfo(List<Ingredient> ingredients, boolean impossibleToPlace) {
    public static final PlacementInfo NOT_PLACEABLE = new PlacementInfo(List.of(), true);

    public static PlacementInfo create(Ingredient ingredient) {
        return new PlacementInfo(List.of(ingredient), false);
    }
}
