// Stand-in for Minecraft's BlockColors: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.color.block;

import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

/** Block tints by tint index. No tints are registered here, so every block draws untinted. */
public final class BlockColors {
    public @Nullable BlockTintSource getTintSource(BlockState state, int tintIndex) {
        return null;
    }
}
