package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.client.ui.ToggleButton;
import com.obbelor.mgcollection.network.SortAutoPayload;
import com.obbelor.mgcollection.network.SortLockPayload;
import com.obbelor.mgcollection.network.SortStatePayload;
import com.obbelor.mgcollection.settings.ClientSettings;
import com.obbelor.mgcollection.settings.MGSettings;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * The auto-sort toggle next to container screens, plus the padlock markers on locked slots.
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientSort {

    /** Chest mode meaning the open container can't be auto-sorted. */
    public static final int NO_CHEST = -2;

    private static final int WIDTH = 52;
    private static final int HEIGHT = 20;

    private static final int TOP = 48;
    private static final int TOP_WITH_ABILITIES = 72;

    // Padlock colours and the tint laid over a locked slot.
    private static final int LOCK = 0xFFFFC24D;
    private static final int LOCK_DARK = 0xFF6B4A10;
    private static final int VEIL = 0x40FFC24D;

    private ClientSort() {
    }

    private static final Set<Integer> playerLocks = new HashSet<>();
    private static final Set<Integer> chestLocks = new HashSet<>();
    private static int chestMode = NO_CHEST;

    // Whether the abilities mod is loaded, which moves the button further down in the player inventory.
    private static final boolean ABILITIES = ModList.get().isLoaded("mgabilities");

    private static @Nullable ToggleButton button;
    // The screen the chest mode was last reset for; a resize runs init again on the same screen.
    private static @Nullable AbstractContainerScreen<?> opened;

    /** Locked slots and the chest's sort mode, as reported by the server. */
    public static void receive(SortStatePayload packet) {
        playerLocks.clear();
        playerLocks.addAll(packet.playerLocks());
        chestLocks.clear();
        chestLocks.addAll(packet.chestLocks());
        chestMode = packet.chestMode();
        refresh();
    }

    @SubscribeEvent
    static void onScreenInit(ScreenEvent.Init.Post event) {
        MGErrors.guard("ClientSort.onScreenInit", () -> {
            button = null;
            if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)
                    || screen instanceof CreativeModeInventoryScreen) {
                return;
            }

            // A newly opened container has no known mode until the server reports one.
            if (isChest(screen) && screen != opened) {
                chestMode = NO_CHEST;
            }
            opened = screen;

            int x = screen.getGuiLeft() + screen.getXSize() + 4;
            int y = screen.getGuiTop() + (isChest(screen) || !ABILITIES
                    ? TOP : TOP_WITH_ABILITIES);

            ToggleButton toggle = new ToggleButton(WIDTH, HEIGHT,
                    Component.translatable("screen.mgcollection.autosort"),
                    () -> mode(screen) >= 0,
                    () -> toggle(screen));
            toggle.setPosition(x, y);
            toggle.setTooltip(Tooltip.create(
                    Component.translatable("screen.mgcollection.autosort.desc")));
            event.addListener(toggle);
            button = toggle;
            refresh();
        });
    }

    private static boolean isChest(AbstractContainerScreen<?> screen) {
        return !(screen instanceof InventoryScreen);
    }

    /** Only the chest's own slots, not the player inventory shown below it. */
    private static boolean chestSlot(AbstractContainerScreen<?> screen, Slot slot) {
        return isChest(screen) && !(slot.container instanceof Inventory);
    }

    // -1 when off.
    private static int mode(AbstractContainerScreen<?> screen) {
        // NO_CHEST is negative, so it also counts as off.
        if (isChest(screen)) {
            return chestMode;
        } else {
            return ClientSettings.isOn(MGSettings.AUTO_SORT)
                ? ClientSettings.get(MGSettings.SORT_MODE) : -1;
        }
    }

    private static void refresh() {
        if (button == null || !(Minecraft.getInstance().gui.screen()
                instanceof AbstractContainerScreen<?> screen)) {
            return;
        }
        // A chest that can't be auto-sorted gets no button.
        button.visible = !isChest(screen) || mode(screen) != NO_CHEST;
    }

    // Turning sorting on reuses the last saved sort mode.
    private static void toggle(AbstractContainerScreen<?> screen) {
        send(screen, mode(screen) >= 0 ? -1 : Math.max(0, ClientSettings.get(MGSettings.SORT_MODE)));
    }

    private static void send(AbstractContainerScreen<?> screen, int mode) {
        ClientPacketDistributor.sendToServer(new SortAutoPayload(isChest(screen), mode));

        if (!isChest(screen)) {
            ClientSettings.put(MGSettings.AUTO_SORT.id(), mode >= 0 ? 1 : 0);
            if (mode >= 0) {
                ClientSettings.put(MGSettings.SORT_MODE.id(), mode);
            }
        } else {
            chestMode = mode;
        }
        refresh();
    }

    /** Alt + left-click sends a lock request for the hovered slot. */
    @SubscribeEvent
    static void onClick(ScreenEvent.MouseButtonPressed.Pre event) {
        MGErrors.guard("ClientSort.onClick", () -> {
            if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)
                    || screen instanceof CreativeModeInventoryScreen) {
                return;
            }
            if (!screen.getMinecraft().hasAltDown()
                    || event.getMouseButtonEvent().button() != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
                return;
            }
            Slot hovered = screen.getSlotUnderMouse();
            if (hovered == null) {
                return;
            }
            ClientPacketDistributor.sendToServer(new SortLockPayload(
                    chestSlot(screen, hovered), hovered.getContainerSlot()));
            event.setCanceled(true);
        });
    }

    @SubscribeEvent
    static void onRender(ScreenEvent.Render.Foreground event) {
        MGErrors.guard("ClientSort.onRender", () -> {
            if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)
                    || screen instanceof CreativeModeInventoryScreen) {
                return;
            }
            GuiGraphicsExtractor gfx = event.getGuiGraphics();
            for (Slot slot : screen.getMenu().slots) {
                Set<Integer> locks = chestSlot(screen, slot) ? chestLocks : playerLocks;
                if (!locks.contains(slot.getContainerSlot())) {
                    continue;
                }
                int x = screen.getGuiLeft() + slot.x;
                int y = screen.getGuiTop() + slot.y;
                gfx.fill(x, y, x + 16, y + 16, VEIL);
                lock(gfx, x, y);
            }
        });
    }

    private static void lock(GuiGraphicsExtractor gfx, int slotX, int slotY) {
        // Top-right corner of the slot.
        int x = slotX + 11;
        int y = slotY + 1;
        // The shackle.
        gfx.fill(x + 1, y, x + 4, y + 1, LOCK);
        gfx.fill(x + 1, y + 1, x + 2, y + 2, LOCK);
        gfx.fill(x + 3, y + 1, x + 4, y + 2, LOCK);
        // The body, with a dark keyhole.
        gfx.fill(x, y + 2, x + 5, y + 5, LOCK);
        gfx.fill(x + 2, y + 3, x + 3, y + 4, LOCK_DARK);
    }
}
