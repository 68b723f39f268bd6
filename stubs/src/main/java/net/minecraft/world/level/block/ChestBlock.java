// Stand-in for Minecraft's ChestBlock: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import org.jspecify.annotations.Nullable;

/**
 * A chest. Two chests side by side facing the same way join: the LEFT half has its partner on its
 * clockwise side, the RIGHT half on its counter-clockwise side; the RIGHT half's slots come first.
 */
public class ChestBlock extends BaseEntityBlock implements SimpleWaterloggedBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<ChestType> TYPE = BlockStateProperties.CHEST_TYPE;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public ChestBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(TYPE, ChestType.SINGLE)
                .setValue(WATERLOGGED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, TYPE, WATERLOGGED);
    }

    /** Faces the player who places it. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Unlike vanilla, placement never joins a neighbouring chest or reads water, so a placed
        // chest stays SINGLE and not waterlogged.
        Player player = context.getPlayer();
        return player == null ? defaultBlockState()
                : defaultBlockState().setValue(FACING, player.getDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ChestBlockEntity(pos, state);
    }

    /** The side on which a double chest half finds its other half. */
    public static Direction getConnectedDirection(BlockState state) {
        Direction facing = state.getValue(FACING);
        return state.getValue(TYPE) == ChestType.LEFT ? facing.getClockWise() : facing.getCounterClockWise();
    }

    /**
     * The items of the chest at pos: its own slots, or both halves for a double chest; null when it
     * is no chest, or when it is blocked from above and {@code ignoreBlocked} is off.
     */
    public static @Nullable Container getContainer(ChestBlock block, BlockState state, Level level, BlockPos pos,
            boolean ignoreBlocked) {
        if (!(level.getBlockEntity(pos) instanceof ChestBlockEntity own)) {
            return null;
        }
        if (!ignoreBlocked && isBlockedAt(level, pos)) {
            return null;
        }
        ChestType type = state.getValue(TYPE);
        if (type == ChestType.SINGLE) {
            return own;
        }
        BlockPos otherPos = pos.relative(getConnectedDirection(state));
        BlockState other = level.getBlockState(otherPos);
        if (!other.is(block) || other.getValue(TYPE) == ChestType.SINGLE || other.getValue(TYPE) == type
                || other.getValue(FACING) != state.getValue(FACING)
                || !(level.getBlockEntity(otherPos) instanceof ChestBlockEntity partner)) {
            return own;
        }
        if (!ignoreBlocked && isBlockedAt(level, otherPos)) {
            return null;
        }
        return type == ChestType.RIGHT ? new CompoundContainer(own, partner) : new CompoundContainer(partner, own);
    }

    private static boolean isBlockedAt(Level level, BlockPos pos) {
        // Vanilla treats a chest as blocked when the block above is a redstone conductor or a cat
        // sits on it; this stub asks only whether that block suffocates.
        BlockPos above = pos.above();
        return level.getBlockState(above).isSuffocating(level, above);
    }

    @Override
    protected @Nullable MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        Container container = getContainer(this, state, level, pos, false);
        if (container == null) {
            return null;
        }
        if (!(container instanceof CompoundContainer)) {
            return (ChestBlockEntity) container;
        }
        BlockPos otherPos = pos.relative(getConnectedDirection(state));
        // Vanilla also returns null unless the player can open both halves, and names the menu
        // after a custom name on either half; this stub does neither.
        return new SimpleMenuProvider((id, inventory, player) -> {
            for (BlockPos half : new BlockPos[] {pos, otherPos}) {
                if (level.getBlockEntity(half) instanceof ChestBlockEntity chest) {
                    chest.unpackLootTable(player);
                }
            }
            return ChestMenu.sixRows(id, inventory, container);
        }, Component.translatable("container.chestDouble"));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (!level.isClientSide()) {
            MenuProvider provider = getMenuProvider(state, level, pos);
            if (provider != null) {
                // Vanilla also awards the open-chest statistic and angers nearby piglins here;
                // this stub only opens the menu.
                player.openMenu(provider);
            }
        }
        return InteractionResult.SUCCESS;
    }
}
