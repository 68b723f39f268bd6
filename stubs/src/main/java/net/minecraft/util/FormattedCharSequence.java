// Stand-in for Minecraft's FormattedCharSequence: only what mgcollection calls; the game can't be had here.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** One laid-out run of text (a wrapped line from {@code Font.split}), kept with its style. */
public interface FormattedCharSequence {
    /** The characters of this run as plain text, as a screen would show them. */
    String getString();

    static FormattedCharSequence forward(String text, Style style) {
        return new StyledRun(text, style);
    }
}

record StyledRun(String text, Style style) implements FormattedCharSequence {
    @Override
    public String getString() {
        return text;
    }
}
