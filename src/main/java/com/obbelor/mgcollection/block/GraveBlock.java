package com.obbelor.mgcollection.block;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.feature.grave.Graves;
import com.obbelor.mgcollection.settings.MGSettings;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * 墓：玩家死亡处放置，内容见 {@link GraveBlockEntity}。
 * 打开（右键）或破坏时通过 {@link Graves#giveBack} 全部归还并移除墓；
 * 所有者开启 grave_protect 时，其他玩家既不能打开也不能破坏。
 */
public class GraveBlock extends BaseEntityBlock {
    /** 墓碑朝向（水平）。 */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public GraveBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {builder.add(FACING);}

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {return new GraveBlockEntity(pos, state);}

    @Override
    protected RenderShape getRenderShape(BlockState state) {return RenderShape.MODEL;}

    /**
     * 所有者、创造模式、空墓，或所有者关闭了 grave_protect 时可打开/破坏。
     */
    private static boolean mayOpen(BlockGetter level, BlockPos pos, Player player) {
        if (player.isCreative() || !(level.getBlockEntity(pos) instanceof GraveBlockEntity grave)) return true;
        UUID owner = grave.owner();
        // An unfilled grave has no owner and nothing to protect.
        if (owner == null || owner.equals(player.getUUID())) return true;
        // The owner's own setting decides. When the owner is offline (or on the client, where other
        // players' settings are unknown) the option's default applies.
        Player ownerPlayer = player.level().getPlayerByUUID(owner);
        boolean protect = ownerPlayer != null
                ? MGSettings.isOn(ownerPlayer, MGSettings.GRAVE_PROTECT)
                : MGSettings.GRAVE_PROTECT.defaultValue() != 0;
        return !protect;
    }

    /** 右键打开：归还全部并移除墓。 */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        if (!mayOpen(level, pos, player)) return InteractionResult.FAIL;
        // The client only swings; the items move on the server.
        if (!(player instanceof ServerPlayer serverPlayer)) return InteractionResult.SUCCESS;
        if (!(level.getBlockEntity(pos) instanceof GraveBlockEntity grave)) return InteractionResult.PASS;
        MGErrors.guard("GraveBlock.use", () -> {
            Graves.giveBack(serverPlayer, grave);
            // The grave is empty now, so removing it drops nothing.
            level.removeBlock(pos, false);
        });
        return InteractionResult.SUCCESS;
    }

    @Override
    protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // Zero progress means a protected grave never breaks for anyone but its owner.
        return mayOpen(level, pos, player) ? super.getDestroyProgress(state, player, level, pos) : 0F;
    }

    /** 破坏前先归还，方块随后由破坏流程移除。 */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        if (player instanceof ServerPlayer serverPlayer && mayOpen(level, pos, player)
                && level.getBlockEntity(pos) instanceof GraveBlockEntity grave) {
            MGErrors.guard("GraveBlock.playerWillDestroy", () -> Graves.giveBack(serverPlayer, grave));
        }
        return super.playerWillDestroy(level, pos, state, player);
    }
}
