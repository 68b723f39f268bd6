// Stand-in for Minecraft's BlockGetter: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import org.jspecify.annotations.Nullable;

/** Something that has blocks at positions, between a lowest and a highest y. */
public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);

    @Nullable BlockEntity getBlockEntity(BlockPos pos);

    default FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    int getMinY();

    /** The highest y that can hold a block. */
    default int getMaxY() {
        return getMinY() + getHeight() - 1;
    }

    int getHeight();
}
