// Stand-in for Minecraft's ItemContainerContents: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.world.item.ItemStack;

/**
 * The items inside a container item (a shulker box), by slot; trailing empty slots are dropped.
 * Saved as {@code [{"slot": 0, "item": {...}}, ...]} for the non-empty slots.
 */
public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
    public static final Codec<ItemContainerContents> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemContainerContents input) {
            List<T> slots = new ArrayList<>();
            for (int i = 0; i < input.items.size(); i++) {
                ItemStack stack = input.items.get(i);
                if (stack.isEmpty()) {
                    continue;
                }
                DataResult<T> item = ItemStack.CODEC.encodeStart(ops, stack);
                if (item.error().isPresent()) {
                    return item;
                }
                Map<String, T> slot = new LinkedHashMap<>();
                slot.put("slot", ops.createNumeric(i));
                slot.put("item", item.getOrThrow());
                slots.add(ops.createMap(slot));
            }
            return DataResult.success(ops.createList(slots.stream()));
        }

        @Override
        public <T> DataResult<ItemContainerContents> parse(DynamicOps<T> ops, T input) {
            return ops.getStream(input).flatMap(stream -> {
                List<ItemStack> items = new ArrayList<>();
                for (T entry : stream.toList()) {
                    DataResult<Map<String, T>> map = ops.getMap(entry);
                    if (map.error().isPresent()) {
                        return DataResult.error(() -> map.error().get().message());
                    }
                    int slot = ops.getNumberValue(map.getOrThrow().get("slot")).result().map(Number::intValue).orElse(-1);
                    DataResult<ItemStack> stack = ItemStack.CODEC.parse(ops, map.getOrThrow().get("item"));
                    if (slot < 0 || slot >= 256 || stack.error().isPresent()) {
                        return DataResult.error(() -> "Bad container slot " + entry);
                    }
                    while (items.size() <= slot) {
                        items.add(ItemStack.EMPTY);
                    }
                    items.set(slot, stack.getOrThrow());
                }
                return DataResult.success(new ItemContainerContents(items));
            });
        }
    };

    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        List<ItemStack> copies = new ArrayList<>();
        for (ItemStack stack : items) {
            copies.add(stack.copy());
        }
        while (!copies.isEmpty() && copies.getLast().isEmpty()) {
            copies.removeLast();
        }
        this.items = Collections.unmodifiableList(copies);
    }

    /** Contents holding copies of the stacks, slot by slot. */
    public static ItemContainerContents fromItems(List<ItemStack> items) {
        // This stub accepts any number of slots, while vanilla rejects more than 256 items with an
        // IllegalArgumentException; the parser above keeps that same 256 cap.
        return new ItemContainerContents(items);
    }

    /** The number of slots up to the last non-empty one. */
    public int getSlots() {
        return items.size();
    }

    /** The stack in a slot; change it only through a copy. */
    public ItemStack getStackInSlot(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY;
    }

    public Stream<ItemStack> nonEmptyItemCopyStream() {
        return items.stream().filter(stack -> !stack.isEmpty()).map(ItemStack::copy);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ItemContainerContents that) || items.size() != that.items.size()) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            if (!ItemStack.matches(items.get(i), that.items.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 1;
        for (ItemStack stack : items) {
            // Only item and count enter this stub's hash, while vanilla also hashes each stack's
            // components; equal contents still hash alike, since equality needs stacks that match.
            hash = 31 * hash + stack.getItem().hashCode() * 31 + stack.getCount();
        }
        return hash;
    }
}
