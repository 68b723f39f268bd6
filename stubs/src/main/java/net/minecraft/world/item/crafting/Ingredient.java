// Stand-in for Minecraft's Ingredient: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.ItemLike;

/** What one recipe slot takes: here, one item. */
public final class Ingredient {
    private final Item item;

    private Ingredient(Item item) {
        this.item = item;
    }

    public static Ingredient of(ItemLike item) {
        return new Ingredient(item.asItem());
    }

    /** How the recipe book shows the slot: the item. */
    public SlotDisplay display() {
        return new SlotDisplay.ItemSlotDisplay(item);
    }
}
