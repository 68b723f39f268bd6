/*
 * A block with no behaviour of its own: each placed block gets a SeaMemoryBlockEntity and renders
 * as its model. SeaMemory acts on the presence of that entity, not on anything this class does.
 */
package com.obbelor.mgcollection.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 海之记忆方块：自身没有行为，它的方块实体所在的区块周围 3×3 区块内，
 * 水桶在会蒸发的地方也能放水（见 {@link com.obbelor.mgcollection.feature.SeaMemory}）。
 */
public class SeaMemoryBlock extends BaseEntityBlock {
    public SeaMemoryBlock(BlockBehaviour.Properties properties) {super(properties);}

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {return new SeaMemoryBlockEntity(pos, state);}

    @Override
    protected RenderShape getRenderShape(BlockState state) {return RenderShape.MODEL;}
}
