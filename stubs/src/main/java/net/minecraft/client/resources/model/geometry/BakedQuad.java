// Stand-in for Minecraft's BakedQuad: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.resources.model.geometry;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/** One textured face of a model. */
public record BakedQuad(MaterialInfo materialInfo) {
    /** The sprite the face shows and its tint index (-1 for none). */
    public record MaterialInfo(TextureAtlasSprite sprite, int tintIndex) {
    }
}
