// Stand-in for Minecraft's ShapelessRecipe: only what the mod's data files need; the game can't be had here.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.level.Level;

/**
 * {@code minecraft:crafting_shapeless}: its 1 to 9 {@code ingredients} in any slots, each used by exactly
 * one stack, and nothing else in the grid.
 */
public final class ShapelessRecipe implements Recipe<CraftingInput> {
    private static final MapCodec<List<Ingredient>> INGREDIENTS = Ingredient.CODEC.listOf().fieldOf("ingredients");
    private static final MapCodec<ItemStack> RESULT = ItemStack.CODEC.fieldOf("result");
    public static final MapCodec<ShapelessRecipe> CODEC = new MapCodec<>() {
        @Override
        public <T> DataResult<ShapelessRecipe> decode(DynamicOps<T> ops, Map<String, T> input) {
            // Only ingredients and result are read here; the group and category fields that the
            // game's codec also reads are ignored.
            return INGREDIENTS.decode(ops, input).flatMap(ingredients -> ingredients.isEmpty() || ingredients.size() > 9
                    ? DataResult.error(() -> "A shapeless recipe takes 1 to 9 ingredients, not " + ingredients.size())
                    : RESULT.decode(ops, input).map(result -> new ShapelessRecipe(ingredients, result)));
        }

        @Override
        public <T> DataResult<Map<String, T>> encode(ShapelessRecipe recipe, DynamicOps<T> ops,
                Map<String, T> prefix) {
            return INGREDIENTS.encode(recipe.ingredients, ops, prefix)
                    .flatMap(map -> RESULT.encode(recipe.result, ops, map));
        }
    };
    public static final RecipeSerializer<ShapelessRecipe> SERIALIZER = RecipeSerializer.ofJson(CODEC);

    static {
        // Registered on class initialization rather than at the game's bootstrap, so these recipes
        // decode only once ShapelessRecipe has been loaded.
        BuiltInRegistries.RECIPE_SERIALIZER.register(Identifier.withDefaultNamespace("crafting_shapeless"),
                SERIALIZER);
    }

    private final List<Ingredient> ingredients;
    private final ItemStack result;

    private ShapelessRecipe(List<Ingredient> ingredients, ItemStack result) {
        this.ingredients = List.copyOf(ingredients);
        this.result = result;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int slot = 0; slot < input.size(); slot++) {
            if (!input.getItem(slot).isEmpty()) {
                stacks.add(input.getItem(slot));
            }
        }
        if (stacks.size() != ingredients.size()) {
            return false;
        }
        // Pairs stacks with ingredients one to one (augmenting paths), so overlapping tags can't block a match.
        int[] stackOf = new int[ingredients.size()];
        Arrays.fill(stackOf, -1);
        for (int stack = 0; stack < stacks.size(); stack++) {
            if (!pair(stack, stacks, stackOf, new boolean[ingredients.size()])) {
                return false;
            }
        }
        return true;
    }

    private boolean pair(int stack, List<ItemStack> stacks, int[] stackOf, boolean[] tried) {
        for (int i = 0; i < ingredients.size(); i++) {
            if (!tried[i] && ingredients.get(i).test(stacks.get(stack))) {
                tried[i] = true;
                if (stackOf[i] < 0 || pair(stackOf[i], stacks, stackOf, tried)) {
                    stackOf[i] = stack;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        return result.copy();
    }

    @Override
    public PlacementInfo placementInfo() {
        return new PlacementInfo(ingredients, false);
    }

    /** The stand-in's recipe book shows nothing for a vanilla crafting recipe. */
    @Override
    public List<RecipeDisplay> display() {
        return List.of();
    }

    @Override
    public RecipeSerializer<ShapelessRecipe> getSerializer() {
        return SERIALIZER;
    }
}
