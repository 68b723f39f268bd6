// Stand-in for Minecraft's Recipe: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.item.crafting;

/** A recipe over some kind of input; its serializer reads and writes it. */
public interface Recipe<T extends RecipeInput> {
    RecipeSerializer<? extends Recipe<T>> getSerializer();
}
