// Stand-in for Minecraft's NarratedElementType: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.gui.narration;

/** What part of a widget a narration line describes. */
public enum NarratedElementType {
    TITLE,
    POSITION,
    HINT,
    USAGE
}
