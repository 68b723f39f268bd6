/*
 * On each post-render of the GUI, reads a translation key from ClientDragState. When the key is
 * non-empty and a player exists with no screen open, it draws a translucent dark box with the
 * translated "dragging" text above the hotbar's right end.
 */
package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.settings.ClientDragState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/** Small badge above the right end of the hotbar naming what is being dragged. */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientDragBadge {
    private static final int GAP = 4;

    private ClientDragBadge() {
    }

    @SubscribeEvent
    static void onRenderGui(RenderGuiEvent.Post event) {
        MGErrors.guard("ClientDragBadge.onRenderGui", () -> draw(event.getGuiGraphics()));
    }

    private static void draw(GuiGraphicsExtractor graphics) {
        String carrying = ClientDragState.get();
        if (carrying.isEmpty()) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        // Only shown in the world with no screen open.
        if (minecraft.player == null || minecraft.gui.screen() != null) {
            return;
        }

        Font font = minecraft.font;
        // The state holds a translation key, so it is translated again inside the outer message.
        Component text = Component.translatable("hud.mgcollection.dragging", Component.translatable(carrying));
        int width = font.width(text);
        // The vanilla hotbar is 182 wide and centred, so its right edge sits 91 right of centre.
        // At a scaled width of 427 with text 60 wide, x is 213 + 91 - 60 = 244.
        int x = minecraft.getWindow().getGuiScaledWidth() / 2 + 91 - width; // right edge = hotbar's
        // With a scaled height of 240 and a line height of 9, y is 240 - 22 - 9 - 4 = 205, just
        // above the 22-high hotbar.
        int y = minecraft.getWindow().getGuiScaledHeight() - 22 - font.lineHeight - GAP;

        // The box pads 3 on each side and 2 above the text. Its alpha is 0x90.
        graphics.fill(x - 3, y - 2, x + width + 3, y + font.lineHeight, 0x90000000);
        graphics.text(font, text, x, y, 0xFFE8BE4A);
    }
}
