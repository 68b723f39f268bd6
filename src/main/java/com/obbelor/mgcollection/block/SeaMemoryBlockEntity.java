package com.obbelor.mgcollection.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The sea memory block's entity. It holds nothing: its presence in a loaded chunk is what lets
 * {@link com.obbelor.mgcollection.feature.SeaMemory} keep bucket water from evaporating nearby.
 */
public class SeaMemoryBlockEntity extends BlockEntity {
    public SeaMemoryBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.SEA_MEMORY_ENTITY.get(), pos, state);
    }
}
