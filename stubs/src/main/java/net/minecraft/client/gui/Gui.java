// Stand-in for Minecraft's Gui: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;
import org.jspecify.annotations.Nullable;

/** The client's on-screen state: the open screen (null in the world) and the HUD. */
public final class Gui {
    public final Hud hud = new Hud();
    private @Nullable Screen screen;

    public @Nullable Screen screen() {
        return screen;
    }

    /** Only {@code Minecraft.setScreenAndShow} changes the screen. */
    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
    }
}
