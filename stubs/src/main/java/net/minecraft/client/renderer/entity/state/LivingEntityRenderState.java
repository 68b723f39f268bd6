// Stand-in for Minecraft's LivingEntityRenderState: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.renderer.entity.state;

/** Render state of a living entity: its scaled box and eye height, and the scale itself. */
public class LivingEntityRenderState extends EntityRenderState {
    public float boundingBoxWidth;
    public float boundingBoxHeight;
    public float eyeHeight;
    public float scale = 1.0f;
}
