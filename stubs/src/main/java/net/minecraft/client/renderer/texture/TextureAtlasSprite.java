// Stand-in for Minecraft's TextureAtlasSprite: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.renderer.texture;

/** A sprite in a texture atlas. */
public final class TextureAtlasSprite {
    private final SpriteContents contents;

    public TextureAtlasSprite(SpriteContents contents) {
        this.contents = contents;
    }

    public SpriteContents contents() {
        return contents;
    }
}
