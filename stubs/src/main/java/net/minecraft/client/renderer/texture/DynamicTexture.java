// Stand-in for Minecraft's DynamicTexture: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.renderer.texture;

/** A texture filled from an image in memory (the mod only names the type). */
public class DynamicTexture {
}
