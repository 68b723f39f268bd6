package com.obbelor.mgcollection.item;

import com.obbelor.mgcollection.feature.PortableBlocks;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * アイテムからブロックを直接設置する。設置するとプレイヤーが以前に置いたブロックを片付け、新しい設置場所を記録する。
 */
public class PortableBlockItem extends Item {

    private final Supplier<Block> block;

    public PortableBlockItem(Properties properties, Supplier<Block> block) {
        super(properties);
        this.block = block;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();

        // Only a server player in a server level places and records the block; any other case
        // reports SUCCESS without changing the world.
        if (!(context.getPlayer() instanceof ServerPlayer player) || !(level instanceof ServerLevel world)) {
            return InteractionResult.SUCCESS;
        }

        BlockPlaceContext placeContext = new BlockPlaceContext(context);
        if (!placeContext.canPlace()) {
            return InteractionResult.FAIL;
        }

        BlockPos pos = placeContext.getClickedPos();
        BlockState state = block.get().getStateForPlacement(placeContext);

        // As for any placed block, no entity may stand where it would go.
        if (state == null || !state.canSurvive(level, pos) || !level.isUnobstructed(state, pos, CollisionContext.empty())) {
            return InteractionResult.FAIL;
        }

        // The earlier block is cleared before the new one is set, so the clear can only act on the
        // earlier placement.
        PortableBlocks.clearFor(player, this);

        level.setBlockAndUpdate(pos, state);
        // The sound plays at the block centre. A null player means every nearby player hears it,
        // including the one who placed it.
        state.getSounds(level, pos, player).placeSound()
                .ifPresent(sound -> level.playSound(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                                sound, SoundSource.BLOCKS, 1.0f, 1.0f));

        // Stored with an immutable copy of the position so later changes to a mutable clicked
        // position cannot move the record.
        PortableBlocks.remember(player,
                new PortableBlocks.Placement(world.dimension(), pos.immutable(),
                        state.getBlock(), this));

        return InteractionResult.SUCCESS;
    }
}
