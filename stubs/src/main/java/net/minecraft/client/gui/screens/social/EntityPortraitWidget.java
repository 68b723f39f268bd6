// Stand-in for Minecraft's EntityPortraitWidget: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.gui.screens.social;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

/** Draws an entity's model in a box of the GUI. */
public final class EntityPortraitWidget {
    private EntityPortraitWidget() {
    }

    /**
     * Draws the render state inside (x0, y0)-(x1, y1) at {@code size} pixels per block, turned by the
     * given angles and lifted by {@code yOffset}; drawing is a no-op here.
     */
    public static void renderEntityInInventoryFollowsAngle(GuiGraphicsExtractor graphics, int x0, int y0, int x1, int y1,
            int size, float yOffset, float xAngle, float yAngle, EntityRenderState state) {
    }
}
