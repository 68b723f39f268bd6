// Stand-in for Minecraft's SlotDisplay: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.item.crafting.display;

import net.minecraft.world.item.Item;

/** What the recipe book shows in one slot. */
public interface SlotDisplay {
    /** One item. */
    record ItemSlotDisplay(Item item) implements SlotDisplay {
    }
}
