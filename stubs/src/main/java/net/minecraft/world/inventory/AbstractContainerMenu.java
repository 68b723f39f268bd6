// Stand-in for Minecraft's AbstractContainerMenu: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jspecify.annotations.Nullable;

/**
 * An open window over containers: its slots and the stack carried on the cursor. Changes are
 * compared with what was last sent, and the differences go to the synchronizer (if any).
 */
public abstract class AbstractContainerMenu {
    public final int containerId;
    public final List<Slot> slots = new ArrayList<>();
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    private ItemStack remoteCarried = ItemStack.EMPTY;
    private @Nullable ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        remoteSlots.add(ItemStack.EMPTY);
        return slot;
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        this.carried = stack;
    }

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        sendAllDataToRemote();
    }

    /** Sends every slot and the carried stack whose contents differ from what was last sent. */
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (!ItemStack.matches(now, remoteSlots.get(i))) {
                remoteSlots.set(i, now.copy());
                if (synchronizer != null) {
                    synchronizer.sendSlotChange(this, i, now.copy());
                }
            }
        }
        if (!ItemStack.matches(carried, remoteCarried)) {
            remoteCarried = carried.copy();
            if (synchronizer != null) {
                synchronizer.sendCarriedChange(this, carried.copy());
            }
        }
    }

    /** Sends every slot and the carried stack, changed or not. */
    public void sendAllDataToRemote() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            remoteSlots.set(i, now.copy());
            if (synchronizer != null) {
                synchronizer.sendSlotChange(this, i, now.copy());
            }
        }
        remoteCarried = carried.copy();
        if (synchronizer != null) {
            synchronizer.sendCarriedChange(this, carried.copy());
        }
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
