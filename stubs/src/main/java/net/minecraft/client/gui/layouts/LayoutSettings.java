// Stand-in for Minecraft's LayoutSettings: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.gui.layouts;

/** How an element sits in its cell: where along each axis (0 start, 0.5 centre, 1 end). */
public final class LayoutSettings {
    float xAlignment;
    float yAlignment;

    LayoutSettings() {
    }

    LayoutSettings copy() {
        LayoutSettings copy = new LayoutSettings();
        copy.xAlignment = xAlignment;
        copy.yAlignment = yAlignment;
        return copy;
    }

    public LayoutSettings alignHorizontallyCenter() {
        xAlignment = 0.5F;
        return this;
    }

    /** Where an element {@code size} long starts in a cell {@code room} long from {@code start}. */
    static int place(int start, int room, int size, float alignment) {
        return start + Math.round((room - size) * alignment);
    }
}
