// Stand-in for Minecraft's MouseButtonInfo: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.input;

/** Which mouse button, with the modifier keys held. */
public record MouseButtonInfo(int button, int modifiers) {
}
