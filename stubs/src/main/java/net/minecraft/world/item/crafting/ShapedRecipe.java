// Stand-in for Minecraft's ShapedRecipe: only what the mod's data files need; the game can't be had here.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.level.Level;

/**
 * {@code minecraft:crafting_shaped}: rows of symbols, each standing for an ingredient of the {@code key}
 * (a space is an empty slot). The pattern, trimmed of empty edges, matches anywhere in the grid, also mirrored.
 */
public final class ShapedRecipe implements Recipe<CraftingInput> {
    private static final MapCodec<List<String>> PATTERN = Codec.STRING.listOf().fieldOf("pattern");
    private static final MapCodec<Map<String, Ingredient>> KEY =
            Codec.unboundedMap(Codec.STRING, Ingredient.CODEC).fieldOf("key");
    private static final MapCodec<ItemStack> RESULT = ItemStack.CODEC.fieldOf("result");
    public static final MapCodec<ShapedRecipe> CODEC = new MapCodec<>() {
        @Override
        public <T> DataResult<ShapedRecipe> decode(DynamicOps<T> ops, Map<String, T> input) {
            // Only pattern, key and result are read, and encode writes back only those three.
            // Fields the game's codec also reads, such as group, category and show_notification,
            // are ignored in this stub.
            return PATTERN.decode(ops, input).flatMap(pattern -> KEY.decode(ops, input).flatMap(
                    key -> RESULT.decode(ops, input).flatMap(result -> create(pattern, key, result))));
        }

        @Override
        public <T> DataResult<Map<String, T>> encode(ShapedRecipe recipe, DynamicOps<T> ops, Map<String, T> prefix) {
            return PATTERN.encode(recipe.pattern, ops, prefix).flatMap(map -> KEY.encode(recipe.key, ops, map))
                    .flatMap(map -> RESULT.encode(recipe.result, ops, map));
        }
    };
    public static final RecipeSerializer<ShapedRecipe> SERIALIZER = RecipeSerializer.ofJson(CODEC);

    static {
        // Registration happens when this class is initialized, not at the game's bootstrap.
        // RecipeManager therefore finds crafting_shaped only after something has touched
        // ShapedRecipe.
        BuiltInRegistries.RECIPE_SERIALIZER.register(Identifier.withDefaultNamespace("crafting_shaped"), SERIALIZER);
    }

    private final List<String> pattern;
    private final Map<String, Ingredient> key;
    private final ItemStack result;
    private final int width;
    private final int height;
    /** The trimmed pattern, row by row; empty for a space. */
    private final List<Optional<Ingredient>> cells;

    private ShapedRecipe(List<String> pattern, Map<String, Ingredient> key, ItemStack result, int left, int top,
            int width, int height) {
        this.pattern = List.copyOf(pattern);
        this.key = Map.copyOf(key);
        this.result = result;
        this.width = width;
        this.height = height;
        List<Optional<Ingredient>> cells = new ArrayList<>();
        for (int y = top; y < top + height; y++) {
            for (int x = left; x < left + width; x++) {
                char symbol = pattern.get(y).charAt(x);
                cells.add(symbol == ' ' ? Optional.empty() : Optional.of(key.get(String.valueOf(symbol))));
            }
        }
        this.cells = List.copyOf(cells);
    }

    private static DataResult<ShapedRecipe> create(List<String> pattern, Map<String, Ingredient> key, ItemStack result) {
        if (pattern.isEmpty() || pattern.size() > 3 || pattern.get(0).isEmpty() || pattern.get(0).length() > 3
                || pattern.stream().anyMatch(row -> row.length() != pattern.get(0).length())) {
            return DataResult.error(() -> "A pattern is 1 to 3 rows of the same length, 1 to 3: " + pattern);
        }
        if (key.keySet().stream().anyMatch(symbol -> symbol.length() != 1 || symbol.equals(" "))) {
            return DataResult.error(() -> "Key symbols are single characters other than a space: " + key.keySet());
        }
        Set<String> used = new HashSet<>();
        int left = 3;
        int right = -1;
        int top = 3;
        int bottom = -1;
        for (int y = 0; y < pattern.size(); y++) {
            for (int x = 0; x < pattern.get(y).length(); x++) {
                String symbol = String.valueOf(pattern.get(y).charAt(x));
                if (symbol.equals(" ")) {
                    continue;
                }
                if (!key.containsKey(symbol)) {
                    return DataResult.error(() -> "Symbol '" + symbol + "' is not in the key");
                }
                used.add(symbol);
                left = Math.min(left, x);
                right = Math.max(right, x);
                top = Math.min(top, y);
                bottom = Math.max(bottom, y);
            }
        }
        if (!used.equals(key.keySet())) {
            return DataResult.error(() -> "Key symbols not in the pattern: " + key.keySet() + " vs " + used);
        }
        return DataResult.success(new ShapedRecipe(pattern, key, result, left, top, right - left + 1,
                bottom - top + 1));
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        for (int left = 0; left + width <= input.width(); left++) {
            for (int top = 0; top + height <= input.height(); top++) {
                if (matchesAt(input, left, top, false) || matchesAt(input, left, top, true)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the pattern put at (left, top) fits the grid, every slot outside it being empty. */
    private boolean matchesAt(CraftingInput input, int left, int top, boolean mirrored) {
        for (int row = 0; row < input.height(); row++) {
            for (int column = 0; column < input.width(); column++) {
                int x = column - left;
                int y = row - top;
                Optional<Ingredient> cell = x < 0 || y < 0 || x >= width || y >= height ? Optional.empty()
                        : cells.get(y * width + (mirrored ? width - 1 - x : x));
                ItemStack stack = input.getItem(row * input.width() + column);
                if (cell.isPresent() ? !cell.get().test(stack) : !stack.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        return result.copy();
    }

    @Override
    public PlacementInfo placementInfo() {
        return new PlacementInfo(cells.stream().flatMap(Optional::stream).toList(), false);
    }

    /** The stand-in's recipe book shows nothing for a vanilla crafting recipe. */
    @Override
    public List<RecipeDisplay> display() {
        return List.of();
    }

    @Override
    public RecipeSerializer<ShapedRecipe> getSerializer() {
        return SERIALIZER;
    }
}
