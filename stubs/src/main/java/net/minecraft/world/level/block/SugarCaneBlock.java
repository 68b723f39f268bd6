// Stand-in for Minecraft's SugarCaneBlock: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** Sugar cane: on more cane, or on dirt or sand beside water. */
public class SugarCaneBlock extends Block {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_15;

    public SugarCaneBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.below();
        BlockState ground = level.getBlockState(below);
        if (ground.is(this)) {
            return true;
        }
        if (!ground.is(BlockTags.DIRT) && !ground.is(Blocks.SAND) && !ground.is(Blocks.RED_SAND)) {
            return false;
        }
        for (Direction side : Direction.Plane.HORIZONTAL) {
            // Only water counts here; Minecraft also lets cane stay beside frosted ice.
            if (level.getFluidState(below.relative(side)).is(FluidTags.WATER)) {
                return true;
            }
        }
        return false;
    }
}
