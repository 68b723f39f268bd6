// Stand-in for Minecraft's LevelAccessor: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** A world whose blocks can be changed. */
public interface LevelAccessor extends LevelReader {
    /** Puts a state at pos; the flags say whom to tell (1 neighbours, 2 clients); true when it changed. */
    boolean setBlock(BlockPos pos, BlockState state, int flags);
}
