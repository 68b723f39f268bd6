// Stand-in for Minecraft's EditBox: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import org.jspecify.annotations.Nullable;

/** A one-line text field: holds its text, cut to the maximum length. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private @Nullable Component hint;
    private @Nullable Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** Sets the text (cut to the maximum length); the responder hears of a change. */
    public void setValue(String value) {
        String next = value.length() > maxLength ? value.substring(0, maxLength) : value;
        boolean changed = !next.equals(this.value);
        this.value = next;
        if (changed && responder != null) {
            responder.accept(next);
        }
    }

    /** Grey text shown while the box is empty. */
    public void setHint(Component hint) {
        this.hint = hint;
    }

    /** Called with the new text whenever it changes. */
    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
        }
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics) {
        if (value.isEmpty() && hint != null) {
            graphics.text(font, hint, getX() + 4, getY() + (getHeight() - 8) / 2, 0xFF707070);
        } else {
            graphics.text(font, value, getX() + 4, getY() + (getHeight() - 8) / 2, 0xFFE0E0E0);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, Component.translatable("narration.edit_box", value));
    }
}
