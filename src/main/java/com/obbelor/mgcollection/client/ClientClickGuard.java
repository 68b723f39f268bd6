package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.jspecify.annotations.Nullable;

/**
 * A mouse press outside a container's background that lands on a widget is handed straight to
 * that widget and canceled for the screen; the drag and release that follow are canceled too
 * ({@link #onOutsideWidget} tracks this from press to release).
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientClickGuard {
    private ClientClickGuard() {}

    /**
     * True from a press forwarded to an outside widget until the matching release.
     */
    private static boolean onOutsideWidget;

    @SubscribeEvent
    static void onPressed(ScreenEvent.MouseButtonPressed.Pre event) {
        MGErrors.guard(
                "ClientClickGuard.onPressed",
                () -> {
                    // Reset on every press, so a release that never arrived cannot leave the flag
                    // stuck.
                    onOutsideWidget = false;
                    GuiEventListener child = outsideWidget(event.getScreen(), event.getMouseX(), event.getMouseY());
                    if (child == null) {
                        return;
                    }
                    onOutsideWidget = true;
                    // Forwarded directly and then canceled, so the container screen's own press
                    // handling never sees this click.
                    child.mouseClicked(event.getMouseButtonEvent(), event.isDoubleClick());
                    event.setCanceled(true);
                });
    }

    @SubscribeEvent
    static void onDragged(ScreenEvent.MouseDragged.Pre event) {
        // Drags that follow a forwarded press are swallowed too, so the screen does not act on
        // them.
        if (onOutsideWidget) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    static void onReleased(ScreenEvent.MouseButtonReleased.Pre event) {
        MGErrors.guard(
                "ClientClickGuard.onReleased",
                () -> {
                    if (!onOutsideWidget) {
                        return;
                    }
                    onOutsideWidget = false;
                    event.setCanceled(true);
                });
    }

    /**
     * The widget under the cursor when the cursor is outside the container's background, else null.
     */
    private static @Nullable GuiEventListener outsideWidget(Screen screen, double mouseX, double mouseY) {
        if (!(screen instanceof AbstractContainerScreen<?> container)) {
            return null;
        }
        int left = container.getLeftPos();
        int top = container.getTopPos();
        // Half-open bounds: x from left up to but not including left + image width, and likewise
        // for y.
        boolean outside =
                mouseX < left || mouseX >= left + container.getImageWidth() || mouseY < top || mouseY >= top + container.getImageHeight();
        // Inside the background, null is returned even over a widget, so those presses reach the
        // screen normally.
        return outside ? screen.getChildAt(mouseX, mouseY).orElse(null) : null;
    }
}
