// Stand-in for Minecraft's BlockStateModelSet: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.renderer.block;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.world.level.block.state.BlockState;

/** The baked model of each block state. No models are loaded here, so every state has an empty one. */
public final class BlockStateModelSet {
    public BlockStateModel get(BlockState state) {
        return BlockStateModel.EMPTY;
    }
}
