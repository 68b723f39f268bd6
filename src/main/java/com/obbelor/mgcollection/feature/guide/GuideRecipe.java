/*
 * A shapeless custom crafting recipe that matches only when the grid holds exactly one paper and
 * nothing else. Its result is a newly built guide from GuideBook.create(). The recipe carries no
 * data, so its map codec and stream codec are unit codecs. The serializer is registered as
 * "guide_book" in SERIALIZERS, and getSerializer hands that holder's value back.
 */
package com.obbelor.mgcollection.feature.guide;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * 紙一枚だけを置くと説明書ができる、形の無いクラフトレシピ。
 */
public class GuideRecipe extends CustomRecipe {
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "mgcollection");

    /**
     * MapCodec.unit builds a new GuideRecipe on each decode. StreamCodec.unit always yields the
     * single instance made here.
     */
    public static final MapCodec<GuideRecipe> CODEC = MapCodec.unit(GuideRecipe::new);
    public static final StreamCodec<RegistryFriendlyByteBuf, GuideRecipe> STREAM_CODEC =
            StreamCodec.unit(new GuideRecipe());

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<GuideRecipe>> SERIALIZER =
            SERIALIZERS.register("guide_book", () -> new RecipeSerializer<>(CODEC, STREAM_CODEC));

    @Override
    public boolean matches(CraftingInput input, Level level) {
        boolean hasPaper = false;
        // Empty slots are skipped. A second paper, or any other item, fails the match at once.
        // Paper plus paper returns false, paper plus dirt returns false, and an empty grid returns
        // false through hasPaper.
        for (int slot = 0; slot < input.size(); slot++) {
            ItemStack stack = input.getItem(slot);
            if (stack.isEmpty()) {
                continue;
            }
            if (!stack.is(Items.PAPER) || hasPaper) {
                return false;
            }
            hasPaper = true;
        }
        return hasPaper;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        // The input is ignored and a fresh book is built on every craft.
        return GuideBook.create();
    }

    @Override
    public PlacementInfo placementInfo() {
        // Tells the recipe book that a single paper is what it places into the grid.
        return PlacementInfo.create(Ingredient.of(Items.PAPER));
    }

    @Override
    public List<RecipeDisplay> display() {
        // Shown as paper turning into a written book at a crafting table.
        return List.of(new ShapelessCraftingRecipeDisplay(
                List.of(Ingredient.of(Items.PAPER).display()),
                new SlotDisplay.ItemSlotDisplay(Items.WRITTEN_BOOK),
                new SlotDisplay.ItemSlotDisplay(Items.CRAFTING_TABLE)));
    }

    @Override
    public RecipeSerializer<? extends CustomRecipe> getSerializer() {
        return SERIALIZER.get();
    }
}
