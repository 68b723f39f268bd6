// Stand-in for Minecraft's ComponentContents: only what mgcollection calls; the game can't be had here.
package net.minecraft.network.chat;

/** The own text of one component, without its siblings. */
public interface ComponentContents {
    /** Appends this contents' resolved plain text to {@code out}. */
    void resolve(StringBuilder out);
}
