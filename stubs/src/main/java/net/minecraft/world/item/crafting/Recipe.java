// Stand-in for Minecraft's Recipe: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.item.crafting;

import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.level.Level;

/** A recipe over some kind of input; its serializer reads and writes it. */
public interface Recipe<T extends RecipeInput> {
    /** Whether the input's items make this recipe. */
    boolean matches(T input, Level level);

    /** The result for an input that {@link #matches}. */
    ItemStack assemble(T input);

    /** How the recipe book puts the ingredients into a grid. */
    PlacementInfo placementInfo();

    /** What the recipe book shows for this recipe. */
    List<RecipeDisplay> display();

    RecipeSerializer<? extends Recipe<T>> getSerializer();
}
