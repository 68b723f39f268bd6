// Stand-in for Minecraft's Tooltip: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** The text shown while a widget is hovered. */
public final class Tooltip {
    private final Component message;

    private Tooltip(Component message) {
        this.message = message;
    }

    public static Tooltip create(Component message) {
        return new Tooltip(message);
    }
}
