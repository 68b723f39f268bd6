// Stand-in for Minecraft's BaseContainerBlockEntity: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** A block entity holding item slots, opened as a menu. */
public abstract class BaseContainerBlockEntity extends BlockEntity implements Container, MenuProvider {
    private final ItemStack[] items;

    protected BaseContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state);
        this.items = new ItemStack[size];
        Arrays.fill(items, ItemStack.EMPTY);
    }

    protected abstract Component getDefaultName();

    protected abstract AbstractContainerMenu createMenu(int containerId, Inventory inventory);

    @Override
    public Component getDisplayName() {
        // Always the default name; Minecraft shows a custom name here when the container has one.
        return getDefaultName();
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        // No lock check is made; Minecraft returns null here when the player may not open the
        // container.
        return createMenu(containerId, inventory);
    }

    @Override
    public int getContainerSize() {
        return items.length;
    }

    @Override
    public boolean isEmpty() {
        for (int slot = 0; slot < items.length; slot++) {
            if (!getItem(slot).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack taken = getItem(slot).split(amount);
        if (!taken.isEmpty()) {
            setChanged();
        }
        return taken;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // The stack is stored as given; Minecraft also caps it to the slot's maximum size.
        items[slot] = stack;
        setChanged();
    }

    /** The filled slots under "Items", each stack with its "Slot" number. */
    @Override
    protected void saveAdditional(net.minecraft.world.level.storage.ValueOutput output) {
        super.saveAdditional(output);
        java.util.Map<Integer, ItemStack> filled = new java.util.TreeMap<>();
        for (int slot = 0; slot < items.length; slot++) {
            if (!items[slot].isEmpty()) {
                filled.put(slot, items[slot]);
            }
        }
        // Only the items are saved; Minecraft also writes the lock and any custom name.
        output.store("Items", SLOTTED.listOf(), List.copyOf(filled.entrySet()));
    }

    /** Every slot is emptied, then the saved stacks go back into theirs. */
    @Override
    protected void loadAdditional(net.minecraft.world.level.storage.ValueInput input) {
        super.loadAdditional(input);
        Arrays.fill(items, ItemStack.EMPTY);
        input.read("Items", SLOTTED.listOf()).ifPresent(list -> list.forEach(entry -> {
            if (entry.getKey() >= 0 && entry.getKey() < items.length) {
                items[entry.getKey()] = entry.getValue();
            }
        }));
    }

    /** One stack with its slot number: the stack's own map with "Slot" added. */
    private static final com.mojang.serialization.Codec<java.util.Map.Entry<Integer, ItemStack>> SLOTTED =
            new com.mojang.serialization.Codec<>() {
                @Override
                public <T> com.mojang.serialization.DataResult<T> encodeStart(com.mojang.serialization.DynamicOps<T> ops,
                        java.util.Map.Entry<Integer, ItemStack> input) {
                    return ItemStack.CODEC.encodeStart(ops, input.getValue()).flatMap(ops::getMap).map(map -> {
                        java.util.Map<String, T> out = new java.util.LinkedHashMap<>(map);
                        out.put("Slot", ops.createNumeric((byte) input.getKey().intValue()));
                        return ops.createMap(out);
                    });
                }

                @Override
                public <T> com.mojang.serialization.DataResult<java.util.Map.Entry<Integer, ItemStack>> parse(
                        com.mojang.serialization.DynamicOps<T> ops, T input) {
                    return ops.getMap(input).flatMap(map -> {
                        T slot = map.get("Slot");
                        if (slot == null) {
                            return com.mojang.serialization.DataResult.error(() -> "No Slot in " + map);
                        }
                        int number = ops.getNumberValue(slot).result().map(Number::intValue).orElse(-1);
                        java.util.Map<String, T> rest = new java.util.LinkedHashMap<>(map);
                        rest.remove("Slot");
                        return ItemStack.CODEC.parse(ops, ops.createMap(rest)).map(stack -> java.util.Map.entry(number, stack));
                    });
                }
            };

    @Override
    public void clearContent() {
        Arrays.fill(items, ItemStack.EMPTY);
        setChanged();
    }
}
