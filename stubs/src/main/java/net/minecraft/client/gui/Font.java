// Stand-in for Minecraft's Font: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/**
 * Text measuring with plain glyph widths (nothing is drawn): wide glyphs (above U+2000: kana,
 * kanji, full-width signs) 9 px, narrow punctuation 3, space 4, everything else 6.
 */
public final class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += charWidth(text.charAt(i));
        }
        return width;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.getString());
    }

    private static int charWidth(char c) {
        if (c > 0x2000) {
            return 9;
        }
        if ("il.,:;!|'".indexOf(c) >= 0) {
            return 3;
        }
        return c == ' ' ? 4 : 6;
    }

    /** The longest start of the text that fits the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += charWidth(text.charAt(i));
            if (width > maxWidth) {
                return text.substring(0, i);
            }
        }
        return text;
    }

    /** Wraps the text into lines no wider than the width, breaking after spaces where it can. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        Style style = text instanceof Component c ? c.getStyle() : Style.EMPTY;
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            while (width(rest) > maxWidth && rest.length() > 1) {
                String head = plainSubstrByWidth(rest, Math.max(maxWidth, 0));
                if (head.isEmpty()) {
                    head = rest.substring(0, 1);
                }
                int space = head.lastIndexOf(' ');
                if (space > 0 && head.length() < rest.length()) {
                    head = head.substring(0, space + 1);
                }
                lines.add(FormattedCharSequence.forward(head.stripTrailing(), style));
                rest = rest.substring(head.length());
            }
            lines.add(FormattedCharSequence.forward(rest, style));
        }
        return lines;
    }
}
