// Stand-in for Minecraft's MouseButtonEvent: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.input;

/** A mouse button going down or up at a GUI position. */
public record MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) {
    public int button() {
        return buttonInfo.button();
    }
}
