// Stand-in for Minecraft's ArrowRenderState: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.renderer.entity.state;

/** An arrow in one frame: its pitch and yaw. */
public class ArrowRenderState extends EntityRenderState {
    public float xRot;
    public float yRot;
}
