// Stand-in for Minecraft's RecipeDisplay: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.item.crafting.display;

/** What the recipe book shows for a recipe: its result and the station it is made at. */
public interface RecipeDisplay {
    SlotDisplay result();

    SlotDisplay craftingStation();
}
