// Stand-in for Minecraft's ServerRecipeBook: only what mgcollection calls; the game can't be had here.
package net.minecraft.stats;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

/** The recipes a player has unlocked. */
public class ServerRecipeBook {
    private final Set<ResourceKey<Recipe<?>>> known = new LinkedHashSet<>();

    /** Unlocks the recipes; the count of those that were not known yet. */
    public int addRecipes(Collection<RecipeHolder<?>> recipes) {
        int added = 0;
        for (RecipeHolder<?> recipe : recipes) {
            if (known.add(recipe.id())) {
                added++;
            }
        }
        return added;
    }

    public boolean contains(ResourceKey<Recipe<?>> recipe) {
        return known.contains(recipe);
    }
}
