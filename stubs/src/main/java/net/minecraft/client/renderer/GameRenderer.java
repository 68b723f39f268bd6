// Stand-in for Minecraft's GameRenderer: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

/** Draws the world each frame (a no-op here) from its main camera. */
public final class GameRenderer {
    private final Camera mainCamera;

    public GameRenderer(Camera mainCamera) {
        this.mainCamera = mainCamera;
    }

    public Camera mainCamera() {
        return mainCamera;
    }
}
