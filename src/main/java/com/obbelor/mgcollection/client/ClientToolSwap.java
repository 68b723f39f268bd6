/*
 * Handles a left-click on a block by switching to the hotbar slot that digs it fastest, then
 * switching back once breaking has ended. On START it remembers the slot held before the swap and
 * selects the better slot, both locally and on the server. When breaking stops, a countdown starts
 * in static state; either a STOP/ABORT event or the tick check finding the game mode no longer
 * destroying can start it. Each client tick lowers the countdown, and at zero the remembered slot
 * is selected again and forgotten. A restoreSlot of -1 means no swap is pending, and a restoreIn
 * of 0 means no countdown is running.
 */
package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.settings.ClientSettings;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * While breaking, select the hotbar slot that digs the targeted block fastest; the previous slot
 * is restored a short delay after breaking stops.
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientToolSwap {

    /**
     * The hotbar is inventory slots 0 to 8, the only slots scanned.
     */
    private static final int HOTBAR = 9;
    /**
     * Counted in client ticks, since onClientTick lowers restoreIn by one per tick.
     */
    private static final int RESTORE_DELAY = 10;

    private ClientToolSwap() {
    }

    /**
     * Set only by the first swap of a burst and reset to -1 when the restore runs.
     */
    private static int restoreSlot = -1;
    /**
     * Ticks left before the restore, where 0 means no countdown.
     */
    private static int restoreIn;

    @SubscribeEvent
    static void onLeftClick(PlayerInteractEvent.LeftClickBlock event) {
        MGErrors.guard("ClientToolSwap.onLeftClick", () -> {
            Minecraft minecraft = Minecraft.getInstance();
            LocalPlayer player = minecraft.player;
            // Only the local player's own clicks count.
            if (player == null || event.getEntity() != player) {
                return;
            }
            switch (event.getAction()) {
                case START -> start(minecraft, player, player.level().getBlockState(event.getPos()));
                // STOP or ABORT starts the countdown only when a swap is pending; otherwise it
                // just clears restoreIn.
                case STOP, ABORT -> restoreIn = restoreSlot >= 0 ? RESTORE_DELAY : 0;
                default -> {
                }
            }
        });
    }

    private static void start(Minecraft minecraft, LocalPlayer player, BlockState state) {
        if (!ClientSettings.isOn(MGSettings.TOOL_SWAP)) {
            return;
        }
        restoreIn = 0; // cancel any pending restore
        Inventory inventory = player.getInventory();
        int selected = inventory.getSelectedSlot();
        // A result of -1 means no other slot beats the held item, so nothing is swapped and no
        // restore slot is recorded.
        int best = findBestInHotbar(inventory, state, selected);
        if (best < 0) {
            return;
        }
        if (restoreSlot < 0) {
            restoreSlot = selected; // nested strikes keep the pre-burst slot, not an intermediate
        }
        select(minecraft, player, best);
    }

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        MGErrors.guard("ClientToolSwap.onClientTick", () -> {
            Minecraft minecraft = Minecraft.getInstance();
            // Starts the countdown when a swap is pending, none is running, and the game mode is
            // gone or not destroying, so the slot still returns without a STOP or ABORT event.
            boolean stoppedDestroying = restoreSlot >= 0 && restoreIn <= 0
                    && (minecraft.gameMode == null || !minecraft.gameMode.isDestroying());
            if (stoppedDestroying) {
                restoreIn = RESTORE_DELAY;
            }
            if (restoreIn <= 0) {
                return;
            }
            // The value is lowered before the test, so with a delay of 10 the first nine ticks
            // return and the tenth restores.
            if (--restoreIn > 0) {
                return;
            }
            // The delay ran out: put the original slot back.
            LocalPlayer player = minecraft.player;
            int slot = restoreSlot;
            // Cleared before selecting so the next START records a fresh pre-swap slot.
            restoreSlot = -1;
            if (player != null && slot >= 0) {
                select(minecraft, player, slot);
            }
        });
    }

    /** Select a hotbar slot locally and mirror it to the server, without redundant packets. */
    private static void select(Minecraft minecraft, LocalPlayer player, int slot) {
        // Returning here avoids sending a packet for a slot that is already held.
        if (player.getInventory().getSelectedSlot() == slot) {
            return;
        }
        player.getInventory().setSelectedSlot(slot);
        // Without a connection only the local selection changes.
        if (minecraft.getConnection() != null) {
            minecraft.getConnection().send(new ServerboundSetCarriedItemPacket(slot));
        }
    }

    /**
     * The held item's speed and correctness form the bar to beat. For example, if the hand is at
     * 1.0 and not correct, a correct pickaxe at 6.0 in slot 3 wins. An equally fast correct
     * pickaxe in slot 5 then loses, so the lowest slot wins ties.
     */
    private static int findBestInHotbar(Inventory inventory, BlockState state, int selected) {
        ItemStack current = inventory.getItem(selected);
        float bestSpeed = current.getDestroySpeed(state);
        boolean bestCorrect = current.isCorrectToolForDrops(state);
        int best = -1;
        for (int slot = 0; slot < HOTBAR; slot++) {
            if (slot == selected) {
                continue;
            }
            ItemStack stack = inventory.getItem(slot);
            if (stack.isEmpty()) {
                continue;
            }
            float speed = stack.getDestroySpeed(state);
            boolean correct = stack.isCorrectToolForDrops(state);
            // An equal speed replaces the best only when it is the correct tool and the current
            // best is not.
            if (speed > bestSpeed || (speed == bestSpeed && correct && !bestCorrect)) {
                bestSpeed = speed;
                bestCorrect = correct;
                best = slot;
            }
        }
        return best;
    }
}
