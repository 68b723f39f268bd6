// Stand-in for Minecraft's PlainTextContents: only what mgcollection calls; the game can't be had here.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

/** Literal text, shown as it is. */
public record PlainTextContents(String text) implements ComponentContents {
    public static final PlainTextContents EMPTY = new PlainTextContents("");

    @Override
    public void resolve(StringBuilder out) {
        out.append(text);
    }
}
