// Stand-in for Minecraft's AbstractContainerMenu: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * An open window over containers: its slots and the stack carried on the cursor. The client shows
 * the server's menu over the same slots (the start does that), so there is nothing to send.
 */
public abstract class AbstractContainerMenu {
    public final int containerId;
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        this.carried = stack;
    }

    /** Sends the changed slots to the client; it shares them here. */
    public void broadcastChanges() {
    }

    /** Sends every slot to the client; it shares them here. */
    public void sendAllDataToRemote() {
    }

    /**
     * A click on a slot: PICKUP takes, places, merges or swaps with the carried stack (the right
     * button takes half or places one); QUICK_MOVE moves the stack into the menu's other containers.
     * Clicks outside the slots and the other kinds do nothing here.
     */
    public void clicked(int slotIndex, int button, ContainerInput input, Player player) {
        if (slotIndex < 0 || slotIndex >= slots.size()) {
            return;
        }
        Slot slot = slots.get(slotIndex);
        if (input == ContainerInput.QUICK_MOVE) {
            quickMove(slot);
        } else if (input == ContainerInput.PICKUP) {
            pickup(slot, button == 1, player);
        }
        broadcastChanges();
    }

    private void pickup(Slot slot, boolean one, Player player) {
        ItemStack inSlot = slot.getItem();
        if (carried.isEmpty()) {
            if (!inSlot.isEmpty() && slot.mayPickup(player)) {
                carried = inSlot.split(one ? (inSlot.getCount() + 1) / 2 : inSlot.getCount());
                slot.set(inSlot.isEmpty() ? ItemStack.EMPTY : inSlot);
            }
        } else if (slot.mayPlace(carried)) {
            if (inSlot.isEmpty() || ItemStack.isSameItemSameComponents(inSlot, carried)) {
                int room = slot.getMaxStackSize(carried) - inSlot.getCount();
                int moved = Math.max(0, Math.min(one ? 1 : carried.getCount(), room));
                if (moved > 0) {
                    slot.set(inSlot.isEmpty() ? carried.copyWithCount(moved) : inSlot.copyWithCount(inSlot.getCount() + moved));
                    carried.shrink(moved);
                }
            } else if (carried.getCount() <= slot.getMaxStackSize(carried) && slot.mayPickup(player)) {
                slot.set(carried);
                carried = inSlot;
            }
        }
        if (carried.isEmpty()) {
            carried = ItemStack.EMPTY;
        }
    }

    private void quickMove(Slot from) {
        ItemStack moving = from.getItem();
        if (moving.isEmpty()) {
            return;
        }
        List<Slot> targets = slots.stream().filter(s -> s.container != from.container).toList();
        for (boolean intoEmpty : new boolean[] {false, true}) {
            for (Slot target : targets) {
                ItemStack there = target.getItem();
                if (moving.isEmpty() || there.isEmpty() != intoEmpty || !target.mayPlace(moving)
                        || (!intoEmpty && !ItemStack.isSameItemSameComponents(there, moving))) {
                    continue;
                }
                int moved = Math.min(moving.getCount(), target.getMaxStackSize(moving) - there.getCount());
                if (moved > 0) {
                    target.set(intoEmpty ? moving.copyWithCount(moved) : there.copyWithCount(there.getCount() + moved));
                    moving.shrink(moved);
                }
            }
        }
        from.set(moving.isEmpty() ? ItemStack.EMPTY : moving);
    }

    /** Called when the player closes the menu: the carried stack goes back to the player. */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            if (!player.getInventory().add(carried) && !carried.isEmpty()) {
                player.drop(carried, false);
            }
            carried = ItemStack.EMPTY;
        }
    }
}
