/*
 * Lets the player drag a preview box the size of the minimap and stores its place as two 0–1000
 * ratios of the free space, not as pixels. The ratios start from the client's MINIMAP_X and
 * MINIMAP_Y settings and change while dragging or on reset. They are sent to the server only when
 * the screen closes. left() and top() turn ratios into pixels for drawing and hit-testing, while
 * mouseDragged does the reverse, so both must keep the same margins.
 */
package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.network.SetSettingPayload;
import com.obbelor.mgcollection.settings.ClientSettings;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.jspecify.annotations.Nullable;

/** Drag the minimap anywhere on screen. Only the proportions are stored
 *  (X/Y are 0–1000 within the draggable range), so the spot keeps its
 *  relative place when the GUI scale — and with it the screen size — changes. */
public class MinimapPlaceScreen extends Screen {

    @Nullable private final Screen parent;
    /**
     * Cursor position relative to the box's top-left when the drag began, so the box keeps its
     * offset under the cursor instead of snapping its corner there.
     */
    private int grabX, grabY; // grab offset inside the minimap
    private boolean dragging;
    /** current position as 0–1000 ratios; committed to X/Y on close */
    private int ratioX, ratioY;

    public MinimapPlaceScreen(@Nullable Screen parent) {
        super(Component.translatable("screen.mgcollection.minimap.place"));
        this.parent = parent;
        // Seeded from the current client settings, so the preview opens where the minimap is now.
        this.ratioX = ClientSettings.get(MGSettings.MINIMAP_X);
        this.ratioY = ClientSettings.get(MGSettings.MINIMAP_Y);
    }

    @Override
    protected void init() {
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> this.onClose())
                .bounds(this.width / 2 - 84, this.height - 28, 168, 20).build());
        this.addRenderableWidget(Button.builder(
                        Component.translatable("screen.mgcollection.minimap.place.reset"), b -> {
                            this.ratioX = 1000; this.ratioY = 0; // back to the top-right corner
                        })
                .bounds(this.width / 2 - 84, this.height - 52, 168, 20).build());
    }

    /**
     * Taken from ClientMinimap, so the preview matches the real minimap's current size.
     */
    private int size() { return ClientMinimap.size(); }

    /** Screen position derived from the proportions. */
    private int left() { return 2 + Math.round(Math.max(0, this.width - size() - 4) * this.ratioX / 1000f); }
    /**
     * The free range is the screen size minus the box and a 2-pixel margin on each side, and top()
     * also keeps 12 pixels for the strip under the box. Example: width 400 and size 100 give a
     * range of 296, so ratio 500 puts left at 2 + 148 = 150 and ratio 1000 puts it at 298, ending
     * 2 pixels from the edge.
     */
    private int top() { return 2 + Math.round(Math.max(0, this.height - size() - 4 - 12) * this.ratioY / 1000f); }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Buttons are checked first, so pressing Done or reset over the box does not start a drag.
        if (super.mouseClicked(event, doubleClick)) return true;
        int size = size(), left = left(), top = top();
        // The hit test includes the right and bottom edges; a press outside the box is left
        // unhandled.
        if (event.x() < left || event.x() > left + size || event.y() < top || event.y() > top + size) return false;
        this.dragging = true;
        this.grabX = (int) event.x() - left;
        this.grabY = (int) event.y() - top;
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (!this.dragging) return super.mouseDragged(event, dx, dy);
        int size = size();
        // Each range is at least 1, so the divisions below never divide by zero when the box fills
        // the screen.
        int maxX = Math.max(1, this.width - size - 4), maxY = Math.max(1, this.height - size - 4 - 12);
        // Removing the grab offset and the 2-pixel margin turns the cursor into a clamped offset
        // within the range. Example: maxX 296, cursor 200 and grabX 50 give 148, so ratioX becomes
        // round(148000 / 296) = 500.
        int x = (int) Math.max(0, Math.min(maxX, event.x() - this.grabX - 2));
        int y = (int) Math.max(0, Math.min(maxY, event.y() - this.grabY - 2));
        this.ratioX = Math.round(x * 1000f / maxX);
        this.ratioY = Math.round(y * 1000f / maxY);
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Releasing any mouse button ends the drag.
        this.dragging = false;
        return super.mouseReleased(event);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        int size = size(), left = left(), top = top();
        graphics.fill(left, top, left + size, top + size, 0xB0202028);
        graphics.outline(left, top, size, size, 0xFFFFFFFF);
        graphics.centeredText(this.font, Component.translatable("screen.mgcollection.minimap.here"),
                left + size / 2, top + size / 2 - 4, 0xFFFFFFFF);
        // Light strip 2–11 pixels below the box, inside the 12 pixels that top() and mouseDragged
        // keep free.
        graphics.fill(left, top + size + 2, left + size, top + size + 11, 0x60FFFFFF);
        graphics.centeredText(this.font, this.title, this.width / 2, 12, 0xFFFFFFFF);
        graphics.centeredText(this.font, Component.translatable("screen.mgcollection.minimap.place.hint"),
                this.width / 2, 26, 0xFFBFBFBF);
    }

    @Override
    public void onClose() {
        // Commit the proportions to the server.
        ClientPacketDistributor.sendToServer(new SetSettingPayload(MGSettings.MINIMAP_X.id(), this.ratioX));
        // Both axes are sent as separate payloads every time the screen closes, whether or not
        // they changed, and only then is the parent reopened.
        ClientPacketDistributor.sendToServer(new SetSettingPayload(MGSettings.MINIMAP_Y.id(), this.ratioY));
        this.minecraft.setScreenAndShow(this.parent);
    }

    /**
     * Not a pause screen, so the game keeps running while the box is placed.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
