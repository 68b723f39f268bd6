// Stand-in for Minecraft's SpriteContents: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import org.jspecify.annotations.Nullable;

/** A sprite's pixels as loaded, or none when they were not kept. */
public final class SpriteContents {
    private final @Nullable NativeImage originalImage;

    public SpriteContents(@Nullable NativeImage originalImage) {
        this.originalImage = originalImage;
    }

    public @Nullable NativeImage getOriginalImage() {
        return originalImage;
    }
}
