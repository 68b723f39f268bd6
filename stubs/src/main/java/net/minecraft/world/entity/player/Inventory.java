// Stand-in for Minecraft's Inventory: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.util.Prediction;
import net.minecraft.world.item.ItemStack;

/**
 * A player's items. Slots: 0-8 hotbar, 9-35 main storage, 36 feet, 37 legs, 38 chest, 39 head,
 * 40 off hand; the worn and off-hand stacks are the player's equipment.
 */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_HEAD = 39;
    public static final int SLOT_OFFHAND = 40;
    private static final int HOTBAR = 9;
    private static final List<EquipmentSlot> EQUIPMENT = List.of(EquipmentSlot.FEET, EquipmentSlot.LEGS,
            EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.OFFHAND);

    public final Player player;
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(INVENTORY_SIZE, ItemStack.EMPTY));
    private int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        if (slot < 0 || slot >= HOTBAR) {
            throw new IllegalArgumentException("Invalid selected slot " + slot);
        }
        this.selected = slot;
    }

    public ItemStack getSelectedItem() {
        return items.get(selected);
    }

    @Override
    public int getContainerSize() {
        return INVENTORY_SIZE + EQUIPMENT.size();
    }

    @Override
    public boolean isEmpty() {
        for (int i = 0; i < getContainerSize(); i++) {
            if (!getItem(i).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        if (slot >= 0 && slot < INVENTORY_SIZE) {
            return items.get(slot);
        }
        if (slot >= INVENTORY_SIZE && slot < getContainerSize()) {
            return player.getItemBySlot(EQUIPMENT.get(slot - INVENTORY_SIZE));
        }
        return ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < INVENTORY_SIZE) {
            items.set(slot, stack);
        } else if (slot >= INVENTORY_SIZE && slot < getContainerSize()) {
            player.setItemSlot(EQUIPMENT.get(slot - INVENTORY_SIZE), stack);
        }
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || amount <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack taken = stack.split(amount);
        if (stack.isEmpty()) {
            setItem(slot, ItemStack.EMPTY);
        }
        return taken;
    }

    /**
     * Puts the stack in: first onto stacks of the same item with room (the held one first), then
     * into empty main slots; a damaged item only goes into an empty slot. The stack shrinks by
     * what went in. True when all of it went in (a player with infinite materials always takes it).
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        int before = stack.getCount();
        if (!stack.isDamaged()) {
            List<Integer> order = new ArrayList<>();
            order.add(selected);
            order.add(SLOT_OFFHAND);
            for (int i = 0; i < INVENTORY_SIZE; i++) {
                order.add(i);
            }
            for (int slot : order) {
                ItemStack there = getItem(slot);
                if (!there.isEmpty() && ItemStack.isSameItemSameComponents(there, stack)) {
                    int move = Math.min(there.getMaxStackSize() - there.getCount(), stack.getCount());
                    if (move > 0) {
                        there.grow(move);
                        stack.shrink(move);
                    }
                }
                if (stack.isEmpty()) {
                    return true;
                }
            }
        }
        for (int slot = 0; slot < INVENTORY_SIZE && !stack.isEmpty(); slot++) {
            if (items.get(slot).isEmpty()) {
                items.set(slot, stack.split(Math.min(stack.getCount(), stack.getMaxStackSize())));
            }
        }
        if (!stack.isEmpty() && stack.getCount() == before && player.hasInfiniteMaterials()) {
            stack.setCount(0);
        }
        return stack.isEmpty();
    }

    /** Puts the stack in as {@link #add} does; what doesn't fit is dropped at the player. */
    public void placeItemBackInInventory(ItemStack stack, Prediction prediction) {
        if (!add(stack) && !stack.isEmpty()) {
            player.drop(stack, false);
        }
    }

    @Override
    public void setChanged() {
    }

    @Override
    public void clearContent() {
        for (int i = 0; i < getContainerSize(); i++) {
            setItem(i, ItemStack.EMPTY);
        }
    }
}
