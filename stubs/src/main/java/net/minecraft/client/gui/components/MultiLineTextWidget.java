// Stand-in for Minecraft's MultiLineTextWidget: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.gui.components;

import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Text wrapped to a maximum width, one line under another. */
public class MultiLineTextWidget extends AbstractWidget {
    private final Font font;
    private int maxWidth = Integer.MAX_VALUE;

    public MultiLineTextWidget(Component message, Font font) {
        super(0, 0, 0, 0, message);
        this.font = font;
        measure();
    }

    public MultiLineTextWidget setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        measure();
        return this;
    }

    private List<FormattedCharSequence> lines() {
        return font.split(getMessage(), maxWidth);
    }

    private void measure() {
        List<FormattedCharSequence> lines = lines();
        width = lines.stream().mapToInt(font::width).max().orElse(0);
        height = lines.size() * font.lineHeight;
    }

    @Override
    public void setMessage(Component message) {
        super.setMessage(message);
        measure();
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics) {
        List<FormattedCharSequence> lines = lines();
        for (int i = 0; i < lines.size(); i++) {
            graphics.text(font, lines.get(i), getX(), getY() + i * font.lineHeight, 0xFFFFFFFF, true);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, getMessage());
    }
}
