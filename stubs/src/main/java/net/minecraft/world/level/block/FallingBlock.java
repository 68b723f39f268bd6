// Stand-in for Minecraft's FallingBlock: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

/** A block that falls when nothing holds it up (sand, gravel, anvils). */
public class FallingBlock extends Block {
    public FallingBlock(Properties properties) {
        super(properties);
    }

    /** Whether a falling block may fall into a spot holding this state. */
    public static boolean isFree(BlockState state) {
        return state.isAir() || state.liquid() || state.canBeReplaced();
    }
}
