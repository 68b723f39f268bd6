// Stand-in for Minecraft's ContainerSynchronizer: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/** Sends a server menu's changes to the client that has it open; the start installs one. */
public interface ContainerSynchronizer {
    void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack);

    void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack);
}
