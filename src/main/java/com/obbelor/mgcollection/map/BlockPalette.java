package com.obbelor.mgcollection.map;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * The colour each block is drawn with on the map, averaged from the sprites of
 * its model's top faces (or its unculled faces when it has no top faces).
 * Along with the colour, the tint index of the first textured quad is kept, so
 * biome tints can be applied where the model asks for them.
 */
public final class BlockPalette {
    private BlockPalette() {}

    // Packed entries: tint index in the high 32 bits, RGB colour in the low 24.
    private static final Map<BlockState, Long> CACHE = new HashMap<>();
    /**
     * A fixed seed picks the same model variant every time, so a block's colour does not change
     * between sessions.
     */
    private static final long SEED = 42L;

    /** Drops the cache. */
    public static void forget() {
        CACHE.clear();
    }

    public static int colorOf(BlockState state, int fallback) {
        // Only the low 24 bits are the colour; the tint index in the high half is masked off.
        return (int) (lookup(state, fallback) & 0xFFFFFF);
    }

    /** Tint index of the block's first textured quad, or -1 when it has none. */
    public static int tintIndexOf(BlockState state) {
        // Arithmetic shift keeps the sign, so a stored tint of -1 comes back as -1.
        return (int) (lookup(state, 0) >> 32);
    }

    private static long lookup(BlockState state, int fallback) {
        Long known = CACHE.get(state);
        if (known != null) {
            return known;
        }
        // Default entry: all-ones high half reads back as tint -1, with the caller's fallback
        // colour below it.
        long packed = 0xFFFFFFFFL << 32 | (fallback & 0xFFFFFF);
        try {
            Long found = fromTexture(state);
            if (found != null) {
                packed = found;
            }
        } catch (RuntimeException | LinkageError ignored) {
            // Keeps the fallback colour with no tint.
        }
        // Failures are cached too, so a block whose model throws is not retried until forget() is
        // called.
        CACHE.put(state, packed);
        return packed;
    }

    private static @Nullable Long fromTexture(BlockState state) {
        Minecraft minecraft = Minecraft.getInstance();
        BlockStateModelSet models = minecraft.getModelManager().getBlockStateModelSet();
        List<BlockStateModelPart> parts = new ArrayList<>();
        models.get(state).collectParts(RandomSource.create(SEED), parts);

        long r = 0;
        long g = 0;
        long b = 0;
        long count = 0;
        int tintIndex = -1;
        for (BlockStateModelPart part : parts) {
            List<BakedQuad> quads = part.getQuads(Direction.UP);
            // Blocks with no upward faces, such as crosses or flat plants, fall back to their
            // unculled quads.
            if (quads.isEmpty()) {
                quads = part.getQuads(null);
            }
            for (BakedQuad quad : quads) {
                // Quads are weighted by their opaque pixel count, not equally, since the
                // per-sprite sums are added before dividing.
                long[] sum = sumPixels(quad.materialInfo().sprite());
                if (sum == null) {
                    continue;
                }
                // Only the first quad that yields pixels sets the tint, even when later quads use
                // a different one.
                if (tintIndex < 0) {
                    tintIndex = quad.materialInfo().tintIndex();
                }
                r += sum[0];
                g += sum[1];
                b += sum[2];
                count += sum[3];
            }
        }
        if (count == 0) {
            return null;
        }
        int color = (int) (r / count) << 16 | (int) (g / count) << 8 | (int) (b / count);
        // Masking keeps the colour out of the high half, where tintIndex sits; -1 fills all 32
        // high bits.
        return (long) tintIndex << 32 | color & 0xFFFFFF;
    }

    private static long @Nullable [] sumPixels(TextureAtlasSprite sprite) {
        NativeImage image = sprite.contents().getOriginalImage();
        if (image == null) {
            return null;
        }
        long r = 0;
        long g = 0;
        long b = 0;
        long count = 0;
        // At most a 32 x 32 corner is read, which bounds the cost for large or animated sprites.
        int width = Math.min(image.getWidth(), 32);
        int height = Math.min(image.getHeight(), 32);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int argb = image.getPixel(x, y);
                // Pixels under half opacity are treated as holes, so cutout leaves and glass do
                // not pull the average towards black.
                if (argb >>> 24 < 128) {
                    continue;
                }
                r += argb >> 16 & 0xFF;
                g += argb >> 8 & 0xFF;
                b += argb & 0xFF;
                count++;
            }
        }
        return count == 0 ? null : new long[]{r, g, b, count};
    }
}
