// Stand-in for Minecraft's TextureResources: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.textures.GpuTextureView;
import java.util.function.Supplier;

/** A texture made from an image: it keeps its own copy of the pixels until closed. */
public final class TextureResources implements AutoCloseable {
    private final GpuTextureView view;
    private int[] pixels;

    private TextureResources(GpuTextureView view, int[] pixels) {
        this.view = view;
        this.pixels = pixels;
    }

    /** Copies the image, so the caller may close it right after. */
    public static TextureResources from2dImage(Supplier<String> label, NativeImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] copy = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                copy[y * width + x] = image.getPixel(x, y);
            }
        }
        return new TextureResources(new GpuTextureView(label.get(), width, height), copy);
    }

    public GpuTextureView textureView() {
        if (pixels == null) {
            throw new IllegalStateException("Texture " + view.label() + " is closed");
        }
        return view;
    }

    @Override
    public void close() {
        pixels = null;
    }
}
