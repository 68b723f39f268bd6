package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.network.TrashPayload;
import com.obbelor.mgcollection.settings.ClientSettings;
import com.obbelor.mgcollection.settings.MGSettings;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.lwjgl.glfw.GLFW;

/**
 * Mouse tweaks for container screens. They fire ordinary container clicks through
 * {@code gameMode.handleContainerInput}, each one gated by its own {@link ClientSettings} switch.
 *
 * <p><b>Scroll moves one item.</b> Scrolling while hovering a stack moves a single item across the
 * player/container line: scroll up on a player slot pushes one item into the container, scroll down
 * on a container slot pulls one item into the player inventory. Scrolling down on a crafting result
 * slot takes one result.
 *
 * <p><b>Drag moves.</b> Holding Shift and sweeping the cursor with the left button held moves every
 * stack you cross, each exactly once, via quick-move.
 *
 * <p><b>Drag trash</b> (Ctrl + left-button sweep): every stack crossed is sent to the server for
 * deletion via {@link TrashPayload}; Ctrl also swallows the click so the stack is not picked up.
 *
 * <p>None of these act when the player has infinite materials.
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientMouseTweaks {
    /**
     * Slot indexes already handled in the current sweep; a slot is moved or trashed at most once
     * per press, and the set is cleared on every new press and on release.
     */
    private static final Set<Integer> DRAGGED = new HashSet<>();
    /**
     * True only during a Shift sweep that began on a left press; onDrag does nothing unless this
     * or trashing is set.
     */
    private static boolean dragging = false;
    /** Whether the current button-0 sweep is trashing (ctrl) rather than moving (Shift). */
    private static boolean trashing = false;

    private ClientMouseTweaks() {}

    /**
     * Runs before the screen's own scroll handling, so canceling here keeps the scroll from
     * reaching the screen.
     */
    @SubscribeEvent
    static void onScroll(ScreenEvent.MouseScrolled.Pre event) {
        MGErrors.guard("ClientMouseTweaks.onScroll", () -> {
            if (!ClientSettings.isOn(MGSettings.MOUSE_SCROLL)) {
                return;
            }
            Minecraft mc = Minecraft.getInstance();
            AbstractContainerScreen<?> screen = container(event.getScreen(), mc);
            if (screen == null) return;

            Slot slot = hovered(screen);
            if (slot == null || !slot.hasItem()) return;

            // Any positive vertical delta counts as up; zero and negative count as down, so a
            // purely horizontal scroll is treated as down.
            boolean up = event.getScrollDeltaY() > 0;
            if (slot instanceof ResultSlot) {
                // Scrolling down on the result takes one result.
                if (!up) {
                    craftOne(mc, screen, slot);
                    event.setCanceled(true);
                }
                return;
            }

            // Up pushes out of the player inventory, down pulls into it. Only a scroll that actually
            // moved something is canceled.
            boolean inPlayer = slot.container instanceof Inventory;
            // Only the direction that crosses the line acts: up from a player slot or down from a
            // container slot; the other two combinations fall through to vanilla.
            if (up != inPlayer) return;

            if (moveOne(mc, screen, slot, inPlayer)) {
                event.setCanceled(true);
            }
        });
    }

    /**
     * Only the left button, and only while the drag setting is on; the trash sweep additionally
     * needs its own switch.
     */
    @SubscribeEvent
    static void onPress(ScreenEvent.MouseButtonPressed.Pre event) {
        MGErrors.guard("ClientMouseTweaks.onPress", () -> {
            if (event.getButton() != GLFW.GLFW_MOUSE_BUTTON_LEFT) return;
            if (!ClientSettings.isOn(MGSettings.MOUSE_DRAG)) return;
            Minecraft mc = Minecraft.getInstance();
            AbstractContainerScreen<?> screen = container(event.getScreen(), mc);
            if (screen == null) return;

            // Ctrl trashes: the press itself deletes the hovered stack and swallows the click, so
            // the stack is never picked up; the sweep after it trashes as the cursor crosses.
            if (isControlDown() && ClientSettings.isOn(MGSettings.TRASH_DRAG)) {
                // Starting a trash sweep always clears any move sweep, so the two modes are never
                // active together.
                trashing = true;
                dragging = false;
                DRAGGED.clear();
                Slot slot = hovered(screen);
                // Recording the slot here stops the following drag events from trashing the same
                // slot again while the cursor is still on it.
                if (slot != null && slot.hasItem() && DRAGGED.add(slot.index)) {
                    trash(mc, slot);
                }
                // Canceled even when nothing was hovered, so a Ctrl press never reaches vanilla as
                // a click.
                event.setCanceled(true);
                return;
            }

            if (!mc.hasShiftDown()) return; // plain drag stays vanilla
            dragging = true;
            DRAGGED.clear();
            Slot slot = hovered(screen);
            // Recorded even when the slot is empty, so the sweep never quick-moves the slot it
            // started on.
            if (slot != null) DRAGGED.add(slot.index); // the press's own shift-click already moved it
        });
    }

    @SubscribeEvent
    static void onDrag(ScreenEvent.MouseDragged.Pre event) {
        MGErrors.guard("ClientMouseTweaks.onDrag", () -> {
            // A drag with no press handled here, or a drag with another button, is left alone.
            if (event.getMouseButton() != GLFW.GLFW_MOUSE_BUTTON_LEFT || !(dragging || trashing)) return;
            Minecraft mc = Minecraft.getInstance();
            AbstractContainerScreen<?> screen = container(event.getScreen(), mc);
            if (screen == null) {
                // Losing the container screen ends the sweep, so a later screen does not inherit
                // it.
                stop();
                return;
            }
            if (trashing) {
                // Letting go of Ctrl mid-sweep ends trashing instead of falling back to moving; a
                // new press is needed either way.
                if (!isControlDown()) {
                    stop();
                    return;
                }
                Slot slot = hovered(screen);
                if (slot != null && slot.hasItem() && DRAGGED.add(slot.index)) {
                    trash(mc, slot);
                }
                // Canceled even over empty or already-trashed slots, so vanilla never sees a drag
                // during a trash sweep.
                event.setCanceled(true);
                return;
            }
            // Releasing Shift ends the move sweep; it does not resume if Shift is pressed again
            // before release.
            if (!mc.hasShiftDown()) {
                stop();
                return;
            }
            Slot slot = hovered(screen);
            if (slot != null && slot.hasItem() && DRAGGED.add(slot.index)) {
                quickMove(mc, screen, slot);
            }
        });
    }

    /**
     * Not guarded and not filtered by screen, so any left release ends both sweeps, and the event
     * is never canceled.
     */
    @SubscribeEvent
    static void onRelease(ScreenEvent.MouseButtonReleased.Pre event) {
        if (event.getButton() == GLFW.GLFW_MOUSE_BUTTON_LEFT) stop();
    }

    private static void stop() {
        dragging = false;
        trashing = false;
        DRAGGED.clear();
    }

    private static boolean isControlDown() {
        return InputConstants.isKeyDown(Minecraft.getInstance().getWindow(), GLFW.GLFW_KEY_LEFT_CONTROL)
                || InputConstants.isKeyDown(Minecraft.getInstance().getWindow(), GLFW.GLFW_KEY_RIGHT_CONTROL);
    }

    /** Ask the server to trash the given slot. */
    private static void trash(Minecraft mc, Slot slot) {
        // Only the slot index is sent; the server is left to resolve it against the open menu.
        ClientPacketDistributor.sendToServer(TrashPayload.slot(slot.index));
    }

    /** The screen if it is a container screen and the player lacks infinite materials, else null. */
    private static AbstractContainerScreen<?> container(Object screen, Minecraft mc) {
        if (!(screen instanceof AbstractContainerScreen<?> cont)) return null;
        // No player, or infinite materials, disables every tweak here by treating the screen as
        // not a container.
        if (mc.player == null || mc.player.hasInfiniteMaterials()) return null;
        return cont;
    }

    private static Slot hovered(AbstractContainerScreen<?> screen) {
        return screen.getSlotUnderMouse();
    }

    /**
     * A plain left PICKUP on the result slot, the same as a single click on it.
     */
    private static void craftOne(Minecraft mc, AbstractContainerScreen<?> screen, Slot result) {
        if (mc.gameMode == null || mc.player == null) return;
        mc.gameMode.handleContainerInput(screen.getMenu().containerId, result.index, 0,
                ContainerInput.PICKUP, mc.player);
    }

    /**
     * Move exactly one item from the hovered stack to a slot on the other side.
     * Returns whether a move was actually sent, so the caller can decide if the scroll is consumed.
     */
    private static boolean moveOne(Minecraft mc, AbstractContainerScreen<?> screen, Slot from, boolean fromPlayer) {
        if (mc.gameMode == null || mc.player == null) return false;
        // The three clicks below rely on an empty cursor; with a held stack the first click would
        // swap or merge instead.
        if (!screen.getMenu().getCarried().isEmpty()) return false; // never fight a held stack
        Slot to = findTarget(screen, from, fromPlayer);
        if (to == null) return false;

        int id = screen.getMenu().containerId;
        // Example: 10 items in from; after these clicks, to holds one more and from holds 9.
        mc.gameMode.handleContainerInput(id, from.index, 0, ContainerInput.PICKUP, mc.player); // pick up the stack
        // Button 1 is a right click, which places one item from the cursor.
        mc.gameMode.handleContainerInput(id, to.index, 1, ContainerInput.PICKUP, mc.player); // place one
        mc.gameMode.handleContainerInput(id, from.index, 0, ContainerInput.PICKUP, mc.player); // put the rest back
        return true;
    }

    /** A matching partial stack on the other side first, else the first empty slot that accepts the item. */
    private static Slot findTarget(AbstractContainerScreen<?> screen, Slot from, boolean fromPlayer) {
        Slot empty = null;
        for (Slot other : screen.getMenu().slots) {
            // Side is decided by whether the slot's container is the player Inventory, the same
            // test onScroll uses.
            if (((other.container instanceof Inventory) == fromPlayer)) continue; // same side: no move
            if (other == from) continue;
            if (!other.mayPlace(from.getItem())) continue;
            if (other.hasItem()) {
                // A partial stack is returned as soon as it is seen; empty slots are remembered
                // only as a fallback, so partial stacks win even if they come later.
                if (ItemStack.isSameItemSameComponents(other.getItem(), from.getItem())
                        && other.getItem().getCount() < other.getMaxStackSize(other.getItem())) {
                    return other;
                }
            } else if (empty == null) {
                empty = other;
            }
        }
        return empty;
    }

    /**
     * Button 0 QUICK_MOVE is a shift-click on the slot.
     */
    private static void quickMove(Minecraft mc, AbstractContainerScreen<?> screen, Slot slot) {
        if (mc.gameMode == null || mc.player == null) return;
        mc.gameMode.handleContainerInput(screen.getMenu().containerId, slot.index, 0,
                ContainerInput.QUICK_MOVE, mc.player);
    }
}
