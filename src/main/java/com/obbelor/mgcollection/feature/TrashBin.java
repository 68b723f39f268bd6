package com.obbelor.mgcollection.feature;

import com.obbelor.mgcollection.network.TrashHistoryPayload;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The trash bin: removes the carried stack or a menu slot's stack and <b>keeps</b>
 * it in a per-player history of recent throws so it can be restored.
 *
 * <p>The history is newest-first and capped at {@link #KEEP}; it is sent to the client
 * via {@link TrashHistoryPayload}. History is kept in memory and cleared on logout.
 */
@EventBusSubscriber(modid = "mgcollection")
public final class TrashBin {

    private TrashBin() {
    }

    /** How many past throws are retained per player. */
    public static final int KEEP = 5;

    /**
     * Each deque runs oldest at the head to newest at the tail; it exists only while the player
     * has thrown something since logging in.
     */
    private static final Map<UUID, Deque<ItemStack>> HISTORY = new HashMap<>();

    /** Trash whatever the player is carrying on the cursor. */
    public static void trashCarried(ServerPlayer player) {
        ItemStack carried = player.containerMenu.getCarried();
        if (carried.isEmpty()) return;
        // The cursor is cleared before the stack is stored, so the stack is only held in the
        // history.
        player.containerMenu.setCarried(ItemStack.EMPTY);
        remember(player, carried);
    }

    /** Trash the stack in the given slot of the open menu. */
    public static void trashSlot(ServerPlayer player, int slotIndex) {
        // An out-of-range index from the client is ignored instead of throwing.
        if (slotIndex < 0 || slotIndex >= player.containerMenu.slots.size()) return;
        Slot slot = player.containerMenu.slots.get(slotIndex);
        ItemStack item = slot.getItem();
        // Slots that refuse pickup, such as locked or output slots, cannot be trashed.
        if (item.isEmpty() || !slot.mayPickup(player)) return;
        slot.set(ItemStack.EMPTY);
        remember(player, item);
    }

    private static void remember(ServerPlayer player, ItemStack thrown) {
        Deque<ItemStack> history = HISTORY.computeIfAbsent(player.getUUID(), k -> new ArrayDeque<>());
        // With KEEP 5, a sixth throw pushes out the oldest, leaving the five most recent.
        history.addLast(thrown);
        while (history.size() > KEEP) history.removeFirst(); // drop the oldest
        // Flush the now-empty slot to the client immediately.
        player.containerMenu.broadcastChanges();
        sync(player);
    }

    /** Restore the {@code index}th most-recent trashed stack into the inventory. */
    public static void restore(ServerPlayer player, int index) {
        Deque<ItemStack> history = HISTORY.get(player.getUUID());
        // Index 0 is the newest throw; an out-of-range index or a player with no history does
        // nothing.
        if (history == null || index < 0 || index >= history.size()) return;
        List<ItemStack> newestFirst = newestFirst(history);
        ItemStack restored = newestFirst.get(index);
        // Deque.remove matches by equals, and ItemStack does not override equals, so this removes
        // by identity even when two entries hold identical stacks.
        history.remove(restored); // remove this exact instance from the history
        // A stack that does not fully fit in the inventory is dropped at the player instead of
        // being lost.
        if (!player.getInventory().add(restored)) player.drop(restored, false);
        player.containerMenu.broadcastChanges();
        sync(player);
    }

    /** Push the current history to the client. */
    public static void sync(ServerPlayer player) {
        Deque<ItemStack> history = HISTORY.get(player.getUUID());
        PacketDistributor.sendToPlayer(player,
                new TrashHistoryPayload(history == null ? List.of() : newestFirst(history)));
    }

    private static List<ItemStack> newestFirst(Deque<ItemStack> history) {
        List<ItemStack> out = new ArrayList<>(history);
        // For example, a deque holding A, B, C from oldest to newest is sent as C, B, A.
        Collections.reverse(out); // deque was oldest→newest; we want newest first
        return out;
    }

    @SubscribeEvent
    static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        HISTORY.remove(event.getEntity().getUUID());
    }
}
