// Stand-in for Minecraft's BlockStateModel: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.renderer.block.dispatch;

import java.util.List;
import net.minecraft.util.RandomSource;

/** A block state's model, made of parts. */
public record BlockStateModel(List<BlockStateModelPart> parts) {
    public static final BlockStateModel EMPTY = new BlockStateModel(List.of());

    /** Adds the parts to draw; the random source picks among variants (there is one here). */
    public void collectParts(RandomSource random, List<BlockStateModelPart> into) {
        into.addAll(parts);
    }
}
