// Stand-in for Minecraft's ClickEvent: only what mgcollection calls; the game can't be had here.
package net.minecraft.network.chat;

/** What clicking a piece of chat text does. */
public sealed interface ClickEvent {
    /** Runs the command (with its leading slash) as the clicking player. */
    record RunCommand(String command) implements ClickEvent {
    }
}
