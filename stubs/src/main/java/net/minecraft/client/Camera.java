// Stand-in for Minecraft's Camera: only what mgcollection calls; the game can't be had here.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** The first-person camera: it sits at the camera entity's eyes and looks where that entity looks. */
public final class Camera {
    private final Minecraft minecraft;

    Camera(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Vec3 position() {
        Entity entity = minecraft.getCameraEntity();
        return entity == null ? Vec3.ZERO : entity.getEyePosition();
    }

    public float yRot() {
        Entity entity = minecraft.getCameraEntity();
        return entity == null ? 0.0f : entity.getYRot();
    }

    public float xRot() {
        Entity entity = minecraft.getCameraEntity();
        return entity == null ? 0.0f : entity.getXRot();
    }
}
