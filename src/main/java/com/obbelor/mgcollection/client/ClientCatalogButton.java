package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.jspecify.annotations.Nullable;

/**
 * Sorter-catalog access. When a container screen opens, the catalog of the targeted block is
 * requested and a hidden button is added beside the screen; {@link #show()} reveals it.
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientCatalogButton {
    private ClientCatalogButton() {}

    /** The button added to the last opened container screen. */
    private static @Nullable Button lastButton;

    /**
     * Acts on the button from the last container screen init and does nothing before any. lastButton
     * is never cleared, so it can refer to a screen that has since closed.
     */
    public static void show() {
        if (lastButton != null) {
            lastButton.setVisible(true);
        }
    }

    @SubscribeEvent
    static void onScreenInit(ScreenEvent.Init.Post event) {
        MGErrors.guard(
                "ClientCatalogButton.onScreenInit",
                () -> {
                    Screen screen = event.getScreen();
                    if (!(screen instanceof ContainerScreen container)) {
                        return;
                    }
                    Minecraft mc = Minecraft.getInstance();
                    // The catalog is requested only when the crosshair was on a block, but the
                    // button is added either way.
                    if (mc.hitResult instanceof BlockHitResult hit
                            && hit.getType() == HitResult.Type.BLOCK) {
                        ClientCatalog.ask(hit.getBlockPos());
                    }
                    // Placed 4 px right of the container image and 24 px below its top, 52 x 20
                    // px.
                    var button =
                            Button.builder(
                                            Component.translatable("screen.mgcollection.catalog.open"),
                                            press ->
                                                    mc.setScreenAndShow(
                                                            new SorterCatalogScreen(container)))
                                    .bounds(
                                            container.getLeftPos() + container.getImageWidth() + 4,
                                            container.getTopPos() + 24,
                                            52,
                                            20)
                                    .build();
                    // Hidden until show() is called; every init, including a resize, adds a new
                    // hidden button and asks again.
                    button.setVisible(false);
                    event.addListener(button);
                    lastButton = button;
                });
    }
}
