// Stand-in for Minecraft's render pipeline type: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.renderer;

/** A named way of drawing (shaders and blending in the game; just a name here). */
public record RenderPipeline(String name) {
}
