// Stand-in for Minecraft's CompoundContainer: only what mgcollection calls; the game can't be had here.
package net.minecraft.world;

import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.item.ItemStack;

/** Two containers seen as one, the first's slots before the second's (a double chest). */
public class CompoundContainer implements Container {
    /**
     * This stub does not override getMaxStackSize, so a double chest reports the stub Container
     * default of 99; Minecraft's CompoundContainer returns the first container's limit instead.
     */
    private final Container first;
    private final Container second;

    public CompoundContainer(Container first, Container second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public int getContainerSize() {
        return first.getContainerSize() + second.getContainerSize();
    }

    @Override
    public boolean isEmpty() {
        return first.isEmpty() && second.isEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot < first.getContainerSize() ? first.getItem(slot) : second.getItem(slot - first.getContainerSize());
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        return slot < first.getContainerSize() ? first.removeItem(slot, amount)
                : second.removeItem(slot - first.getContainerSize(), amount);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot < first.getContainerSize()) {
            first.setItem(slot, stack);
        } else {
            second.setItem(slot - first.getContainerSize(), stack);
        }
    }

    @Override
    public void setChanged() {
        first.setChanged();
        second.setChanged();
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return slot < first.getContainerSize() ? first.canPlaceItem(slot, stack)
                : second.canPlaceItem(slot - first.getContainerSize(), stack);
    }

    @Override
    public void startOpen(ContainerUser user) {
        first.startOpen(user);
        second.startOpen(user);
    }

    @Override
    public void stopOpen(ContainerUser user) {
        first.stopOpen(user);
        second.stopOpen(user);
    }

    @Override
    public void clearContent() {
        first.clearContent();
        second.clearContent();
    }
}
