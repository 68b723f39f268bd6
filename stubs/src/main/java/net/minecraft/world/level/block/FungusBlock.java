// Stand-in for Minecraft's FungusBlock: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

/** A crimson or warped fungus: grows on nylium, mycelium, soul soil, dirt or farmland. */
public class FungusBlock extends VegetationBlock {
    public FungusBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected boolean mayPlaceOn(BlockState ground, BlockGetter level, BlockPos pos) {
        return ground.is(BlockTags.NYLIUM) || ground.is(Blocks.MYCELIUM) || ground.is(Blocks.SOUL_SOIL)
                || super.mayPlaceOn(ground, level, pos);
    }
}
