// Stand-in for Minecraft's ItemDisplayWidget: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** One item shown as a widget, optionally with its count and tooltip. */
public class ItemDisplayWidget extends AbstractWidget {
    private final Minecraft minecraft;
    private final ItemStack stack;
    private final boolean decorations;

    public ItemDisplayWidget(Minecraft minecraft, int x, int y, int width, int height, Component message, ItemStack stack,
            boolean decorations, boolean tooltip) {
        super(x, y, width, height, message);
        this.minecraft = minecraft;
        this.stack = stack;
        this.decorations = decorations;
        if (tooltip) {
            setTooltip(Tooltip.create(message));
        }
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics) {
        graphics.item(stack, getX(), getY(), 0);
        if (decorations) {
            graphics.itemDecorations(minecraft.font, stack, getX(), getY(), null);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, getMessage());
    }
}
