// Stand-in for Minecraft's Component: only what mgcollection calls; the game can't be had here.
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

/** A piece of chat/screen text: own contents, a style and appended siblings. */
public interface Component extends FormattedText {
    static MutableComponent literal(String text) {
        return new MutableComponent(new PlainTextContents(text));
    }

    /** Text looked up by key in {@code Language}; {@code %s}/{@code %1$s} take the arguments. */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }

    static MutableComponent empty() {
        return new MutableComponent(PlainTextContents.EMPTY);
    }

    ComponentContents getContents();

    Style getStyle();

    /** A new mutable component with the same contents and style and a new list of the same siblings. */
    MutableComponent copy();
}
