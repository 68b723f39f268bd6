// Stand-in for Minecraft's Container: only what mgcollection calls; the game can't be had here.
package net.minecraft.world;

import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.item.ItemStack;

/** Numbered item slots: chests, the player's inventory, a menu's crafting grid. */
public interface Container extends Clearable {
    int getContainerSize();

    boolean isEmpty();

    ItemStack getItem(int slot);

    /** Takes up to {@code amount} items out of a slot. */
    ItemStack removeItem(int slot, int amount);

    void setItem(int slot, ItemStack stack);

    /** Marks the contents as changed, so that they are saved. */
    void setChanged();

    /** The most items one slot holds, whatever the item's own limit. */
    default int getMaxStackSize() {
        return 99;
    }

    default boolean canPlaceItem(int slot, ItemStack stack) {
        return true;
    }

    /** Called when someone opens a menu over this container. */
    default void startOpen(ContainerUser user) {
    }

    /** Called when someone closes a menu over this container. */
    default void stopOpen(ContainerUser user) {
    }
}
