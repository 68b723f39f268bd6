// Stand-in for Minecraft's ExternalTextureProvider: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.renderer.texture;

/** Lets the texture manager serve a texture that its owner made and closes itself. */
public record ExternalTextureProvider(TextureResources texture) {
}
