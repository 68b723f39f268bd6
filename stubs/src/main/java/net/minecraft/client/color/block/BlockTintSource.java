// Stand-in for Minecraft's BlockTintSource: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.color.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Gives a block's tint colour (RGB) at a place in the world. */
@FunctionalInterface
public interface BlockTintSource {
    int colorInWorld(BlockState state, Level level, BlockPos pos);
}
