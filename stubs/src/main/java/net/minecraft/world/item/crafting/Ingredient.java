// Stand-in for Minecraft's Ingredient: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.function.Predicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.ItemLike;
import org.jspecify.annotations.Nullable;

/** What one recipe slot takes: one item, or any item of an item tag. */
public final class Ingredient implements Predicate<ItemStack> {
    /** An item id such as {@code "minecraft:stick"}, or a tag as {@code "#minecraft:logs"}. */
    public static final Codec<Ingredient> CODEC = Codec.STRING.comapFlatMap(Ingredient::parse, Ingredient::toString);
    private final @Nullable Item item;
    private final @Nullable TagKey<Item> tag;

    private Ingredient(@Nullable Item item, @Nullable TagKey<Item> tag) {
        this.item = item;
        this.tag = tag;
    }

    public static Ingredient of(ItemLike item) {
        return new Ingredient(item.asItem(), null);
    }

    private static DataResult<Ingredient> parse(String text) {
        boolean isTag = text.startsWith("#");
        Identifier id = Identifier.tryParse(isTag ? text.substring(1) : text);
        if (id == null) {
            return DataResult.error(() -> "Not an item or tag id: " + text);
        }
        if (isTag) {
            return DataResult.success(new Ingredient(null, TagKey.create(Registries.ITEM, id)));
        }
        return BuiltInRegistries.ITEM.get(id).map(holder -> DataResult.success(new Ingredient(holder.value(), null)))
                .orElseGet(() -> DataResult.error(() -> "Unknown item: " + text));
    }

    /** Whether the stack is the item, or an item of the tag; an empty stack never is. */
    @Override
    public boolean test(ItemStack stack) {
        return !stack.isEmpty() && (item != null ? stack.is(item) : stack.is(tag));
    }

    /** How the recipe book shows the slot: the item (the stand-in's book shows no tag slots). */
    public SlotDisplay display() {
        if (item == null) {
            throw new UnsupportedOperationException("The stand-in's recipe book shows no tag slot: #" + tag.location());
        }
        return new SlotDisplay.ItemSlotDisplay(item);
    }

    @Override
    public String toString() {
        return item != null ? String.valueOf(BuiltInRegistries.ITEM.getKey(item)) : "#" + tag.location();
    }
}
