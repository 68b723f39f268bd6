// Stand-in for Minecraft's HoverEvent: only what mgcollection calls; the game can't be had here.
package net.minecraft.network.chat;

/** What hovering over a piece of chat text shows. */
public sealed interface HoverEvent {
    /** Shows the text as a tooltip. */
    record ShowText(Component value) implements HoverEvent {
    }
}
