package com.obbelor.mgcollection.feature;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * High Cargo storage: while the player wears an item enchanted with
 * {@code mgabilities:high_cargo} in the elytra slot (or chest slot), it acts
 * as a 9-slot item container. Storage lives in the carrier's own container
 * component.
 */
public final class Cargo {
    private Cargo() {}

    public static final int SIZE = 9;
    private static final Identifier ENCHANT =
            Identifier.fromNamespaceAndPath("mgabilities", "high_cargo");

    /** The equipped carrier, if any: elytra slot first, then chest. */
    public static ItemStack carrier(Player player) {
        // Checking the elytra slot first means it wins over the chest slot when both items hold
        // the enchantment.
        ItemStack slotted = ElytraSlot.get(player);
        if (enchanted(slotted)) return slotted;
        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        if (enchanted(chest)) return chest;
        return ItemStack.EMPTY;
    }

    public static boolean active(Player player) {
        return !carrier(player).isEmpty();
    }

    public static boolean enchanted(ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (Holder<Enchantment> holder : stack.getEnchantments().keySet()) {
            // A holder may have no registry key; those are skipped rather than compared.
            if (holder.getKey() != null && holder.getKey().identifier().equals(ENCHANT)) {
                return true;
            }
        }
        return false;
    }

    /** Fixed-size copy of the carrier's contents (padded with empty slots). */
    public static List<ItemStack> read(ItemStack carrier) {
        ItemContainerContents contents =
                carrier.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY);
        int have = contents.getSlots();
        List<ItemStack> items = new ArrayList<>(SIZE);
        for (int i = 0; i < SIZE; i++) {
            // Stacks are copied, so editing the returned list never changes the carrier until
            // write is called.
            items.add(i < have ? contents.getStackInSlot(i).copy() : ItemStack.EMPTY);
        }
        return items;
    }

    /**
     * What the storage refuses: containers, bundles, items carrying block
     * entity data, and gliders.
     */
    public static boolean accepts(ItemStack stack) {
        // An empty stack is always accepted, so clearing a slot is never refused. Refusing
        // containers keeps the storage from nesting.
        return stack.isEmpty() || !(stack.has(DataComponents.CONTAINER)
                || stack.has(DataComponents.BUNDLE_CONTENTS)
                || stack.has(DataComponents.BLOCK_ENTITY_DATA)
                || stack.has(DataComponents.GLIDER));
    }

    /** Stamps the slots back into the carrier. */
    public static void write(ServerPlayer player, List<ItemStack> items) {
        ItemStack slotted = ElytraSlot.get(player);
        if (enchanted(slotted)) {
            ElytraSlot.set(player, stamp(slotted, items));
            return;
        }
        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        if (!enchanted(chest)) return;
        // The chest stack is copied before stamping and set back through setItemSlot, so the slot
        // sees an equipment change.
        player.setItemSlot(EquipmentSlot.CHEST, stamp(chest.copy(), items));
    }

    private static ItemStack stamp(ItemStack carrier, List<ItemStack> items) {
        // With every slot empty the component is removed instead of stored, so an emptied carrier
        // matches an unused one.
        if (items.stream().allMatch(ItemStack::isEmpty)) {
            carrier.remove(DataComponents.CONTAINER);
        } else {
            carrier.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
        }
        return carrier;
    }

    /**
     * Server-authoritative slot interaction: changes are computed here from
     * the menu's own carried stack and pushed to the client through
     * {@code broadcastChanges}.
     */
    public static void click(ServerPlayer player, int slot, int button, boolean shift) {
        if (slot < 0 || slot >= SIZE || !active(player)) return;
        List<ItemStack> items = read(carrier(player));
        ItemStack here = items.get(slot);
        ItemStack carried = player.containerMenu.getCarried();

        if (shift) {
            if (here.isEmpty()) return;
            // Inventory add shrinks the stack by what fit, so the leftover count stays in the
            // cargo slot.
            player.getInventory().add(here); // may leave leftovers; maps straight back
            items.set(slot, here);
        } else if (button == 1) { // right click
            if (carried.isEmpty()) {
                if (here.isEmpty()) return;
                // The carried half rounds up. Example: 5 items gives 3 carried and 2 left in the
                // slot.
                ItemStack half = here.split((here.getCount() + 1) / 2);
                items.set(slot, here); // split() mutates in place; write-back is implicit but explicit is clearer
                player.containerMenu.setCarried(half);
            } else if (accepts(carried)) {
                if (here.isEmpty()) {
                    // Splitting one off shrinks the carried stack, which is then set back as the
                    // cursor.
                    items.set(slot, carried.split(1));
                } else if (ItemStack.isSameItemSameComponents(here, carried)
                        && here.getCount() < here.getMaxStackSize()) {
                    here.grow(1);
                    carried.shrink(1);
                } else {
                    return;
                }
                player.containerMenu.setCarried(carried);
            } else {
                return;
            }
        } else { // left click
            if (carried.isEmpty()) {
                if (here.isEmpty()) return;
                player.containerMenu.setCarried(here);
                items.set(slot, ItemStack.EMPTY);
            } else if (accepts(carried)) {
                if (ItemStack.isSameItemSameComponents(here, carried)) {
                    int room = Math.min(here.getMaxStackSize() - here.getCount(), carried.getCount());
                    // A full slot or an empty carry leaves nothing to move, so the click ends
                    // without writing.
                    if (room <= 0) return;
                    here.grow(room);
                    carried.shrink(room);
                    player.containerMenu.setCarried(carried);
                } else {
                    items.set(slot, carried);
                    player.containerMenu.setCarried(here);
                }
            } else {
                return;
            }
        }

        write(player, items);
        // sync the cursor and slots to the client
        player.containerMenu.broadcastChanges();
    }
}
