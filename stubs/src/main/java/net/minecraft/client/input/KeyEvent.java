// Stand-in for Minecraft's KeyEvent: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.input;

/** A key going down, as the screens get it. */
public record KeyEvent(int key, int scancode, int modifiers) {
}
