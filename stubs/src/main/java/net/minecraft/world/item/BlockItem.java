// Stand-in for Minecraft's BlockItem: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

/** An item that places a block. */
public class BlockItem extends Item {
    private final Supplier<Block> block;

    public BlockItem(Block block, Properties properties) {
        this(() -> block, properties);
    }

    /** For {@link Items}, whose fields may be set while {@code Blocks} is still being set up. */
    BlockItem(Supplier<Block> block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() {
        return block.get();
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        return place(new BlockPlaceContext(context));
    }

    /** Places the block where the context says, using up one item unless the player has infinite materials. */
    public InteractionResult place(BlockPlaceContext context) {
        if (!context.canPlace()) {
            return InteractionResult.FAIL;
        }
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = getBlock().getStateForPlacement(context);
        BlockState before = level.getBlockState(pos);
        if (state == null || !state.canSurvive(level, pos) || !level.setBlock(pos, state, 11)) {
            return InteractionResult.FAIL;
        }
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        getBlock().setPlacedBy(level, pos, state, player, stack);
        boolean used = player == null || !player.hasInfiniteMaterials();
        if (used) {
            stack.shrink(1);
        }
        // As NeoForge does, the place event comes after the item is used up; cancelling undoes both.
        if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, player)).isCanceled()) {
            level.setBlock(pos, before, 11);
            if (used) {
                stack.grow(1);
            }
            return InteractionResult.FAIL;
        }
        return InteractionResult.SUCCESS;
    }
}
