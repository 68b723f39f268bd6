/*
 * Puts a trash button to the right of container screens, except the creative inventory, when the
 * trash setting is on, and treats Ctrl-click on a filled slot as trashing it. All of the paths
 * check the same setting and send a TrashPayload to the server, apart from the button's
 * empty-cursor path, which opens TrashScreen. Any error in a handler is caught by MGErrors.guard
 * under the handler's name.
 */
package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.network.TrashPayload;
import com.obbelor.mgcollection.settings.ClientSettings;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * A trash button docked beside container screens. Clicking with an item held trashes that item
 * instantly; with an empty cursor it opens the trash screen.
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientTrashButton {

    /**
     * Button width and height and the horizontal gap from the container panel, all in GUI pixels.
     */
    static final int WIDTH = 52;
    static final int HEIGHT = 20;
    static final int GAP = 4;

    private ClientTrashButton() {
    }

    @SubscribeEvent
    static void onScreenInit(ScreenEvent.Init.Post event) {
        MGErrors.guard("ClientTrashButton.onScreenInit", () -> {
            Screen eventScreen = event.getScreen();
            if (!(eventScreen instanceof AbstractContainerScreen<?> screen)
                    || eventScreen instanceof CreativeModeInventoryScreen
                    || !ClientSettings.isOn(MGSettings.TRASH_SLOT)) {
                return; // not shown on the creative inventory
            }
            // The x position is guiLeft + xSize + GAP, so a panel at 100 with width 176 puts the
            // button at 280, level with the panel top.
            Button button = Button
                    .builder(Component.translatable("screen.mgcollection.trash.button"), b -> click(screen))
                    .bounds(screen.getGuiLeft() + screen.getXSize() + GAP, screen.getGuiTop(), WIDTH, HEIGHT)
                    .tooltip(Tooltip.create(Component.translatable("screen.mgcollection.trash.button.desc")))
                    .build();
            event.addListener(button);
        });
    }

    /** Ctrl-click trashes the hovered slot's stack in place. */
    @SubscribeEvent
    static void onClick(ScreenEvent.MouseButtonPressed.Pre event) {
        MGErrors.guard("ClientTrashButton.onClick", () -> {
            Screen eventScreen = event.getScreen();
            if (!(eventScreen instanceof AbstractContainerScreen<?> screen)
                    || eventScreen instanceof CreativeModeInventoryScreen
                    || !ClientSettings.isOn(MGSettings.TRASH_SLOT)
                    || !screen.getMinecraft().hasControlDown()) {
                return;
            }
            Slot hovered = screen.getSlotUnderMouse();
            if (hovered == null || !hovered.hasItem()) {
                return;
            }
            // Slot.index is the slot's position in the open menu, which the payload carries to the
            // server.
            ClientPacketDistributor.sendToServer(TrashPayload.slot(hovered.index));
            // Cancelling keeps the screen from also acting on the click, such as picking up the
            // stack.
            event.setCanceled(true);
        });
    }

    private static void click(AbstractContainerScreen<?> screen) {
        // The carried stack is the one on the mouse cursor.
        if (!screen.getMenu().getCarried().isEmpty()) {
            ClientPacketDistributor.sendToServer(TrashPayload.carried());
            return;
        }
        // The current screen is handed to TrashScreen.
        screen.getMinecraft().setScreenAndShow(new TrashScreen(screen));
    }
}
