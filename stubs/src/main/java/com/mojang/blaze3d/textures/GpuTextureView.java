// Stand-in for the renderer's GpuTextureView: only what mgcollection calls; the game can't be had here.
package com.mojang.blaze3d.textures;

/** A view of a texture for drawing; it names the texture and its size (there is no GPU). */
public record GpuTextureView(String label, int width, int height) {
}
