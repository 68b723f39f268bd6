/*
 * Defines the chunk loader block. Placing it stores the placing player as owner on its block
 * entity and asks ChunkLoaders to start loading. If that is refused, the placement is undone.
 * mayBreak gates both mining progress and the destroy hook, and removing the block tells
 * ChunkLoaders to stop for that position.
 */
package com.obbelor.mgcollection.block;

import com.obbelor.mgcollection.config.ServerConfig;
import com.obbelor.mgcollection.feature.loader.ChunkLoaders;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * 区块加载方块：放置时登记所有者并开始加载区块，非所有者不可破坏。
 * 逻辑见 {@link ChunkLoaderBlockEntity} 与 {@link ChunkLoaders}。
 */
public class ChunkLoaderBlock extends BaseEntityBlock {
    /** 比整格略小的形状。 */
    private static final net.minecraft.world.phys.shapes.VoxelShape SHAPE =
            net.minecraft.world.level.block.Block.box(1, 0, 1, 15, 14, 15);

    public ChunkLoaderBlock(BlockBehaviour.Properties properties) {super(properties);}

    /**
     * Each placed block gets a ChunkLoaderBlockEntity, whose owner UUID and owner name are what
     * mayBreak reads.
     */
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {return new ChunkLoaderBlockEntity(pos, state);}

    /**
     * Returns MODEL so the block is drawn from its block model.
     */
    @Override
    protected RenderShape getRenderShape(BlockState state) {return RenderShape.MODEL;}

    /**
     * The box spans 1 to 15 on x and z and 0 to 14 on y, in sixteenths of a block. That leaves a
     * one-pixel gap on each side and a two-pixel gap at the top.
     */
    @Override
    protected net.minecraft.world.phys.shapes.VoxelShape getShape(
            BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos,
            net.minecraft.world.phys.shapes.CollisionContext context) {return SHAPE;}

    /** 登记所有者并开始加载；超出上限则移除方块并返还物品。 */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state,
                            @Nullable LivingEntity placer, ItemStack stack) {
        // After the base call, nothing more happens on the client or when the placer is not a
        // Player, so such a block has no owner and never starts loading.
        super.setPlacedBy(level, pos, state, placer, stack);
        if (!(level instanceof ServerLevel serverLevel) || !(placer instanceof Player player)) return;
        if (level.getBlockEntity(pos) instanceof ChunkLoaderBlockEntity loader) {
            // Stores the UUID and profile name. mayBreak treats an empty name as unowned, so a
            // block that never got this call can be broken by anyone.
            loader.setOwner(player.getUUID(), player.getGameProfile().name());
        }
        // On success the message shows the player's loader count from ChunkLoaders.countOf next to
        // the configured limit, for example 3 and 5.
        if (ChunkLoaders.start(serverLevel, pos, player.getUUID())) {
            player.sendSystemMessage(Component.translatable("message.mgcollection.loader.on",
                    ChunkLoaders.countOf(serverLevel.getServer(), player.getUUID()),
                    ServerConfig.loaderLimit()));
        } else {
            // Rolls back a refused placement by clearing the block at pos.
            level.removeBlock(pos, false);
            // Creative placement does not use up the item, so a fresh loader is handed back only
            // outside creative.
            if (!player.isCreative()) player.getInventory().placeItemBackInInventory(
                    new ItemStack(ModBlocks.CHUNK_LOADER.get()), Prediction.SERVER_ONLY);
            player.sendSystemMessage(Component.translatable("message.mgcollection.loader.full",
                    ServerConfig.loaderLimit()).withStyle(ChatFormatting.RED));
        }
    }

    /** 创造模式、管理员、无主方块或所有者本人可破坏。 */
    public static boolean mayBreak(BlockGetter level, BlockPos pos, Player player) {
        // Creative mode or gamemaster permission bypasses ownership entirely.
        if (player.isCreative() || player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)) {
            return true;
        }
        // Breakable when the block entity is missing or of another type, when no owner name was
        // stored, or when the UUID matches. For example, a loader placed by a non-player has no
        // name, so any player passes this check.
        return !(level.getBlockEntity(pos) instanceof ChunkLoaderBlockEntity loader)
                || loader.ownerName().isEmpty() || loader.owner().equals(player.getUUID());
    }

    @Override
    protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // Zero progress keeps mining from advancing for anyone mayBreak rejects.
        return mayBreak(level, pos, player) ? super.getDestroyProgress(state, player, level, pos) : 0F;
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // The lock notice is sent only from the server and names the stored owner, or "?" when the
        // block entity is gone. It then returns the state without calling the base method.
        if (!level.isClientSide() && !mayBreak(level, pos, player)) {
            player.sendSystemMessage(Component.translatable("message.mgcollection.loader.locked",
                    level.getBlockEntity(pos) instanceof ChunkLoaderBlockEntity loader
                            ? loader.ownerName() : "?").withStyle(ChatFormatting.RED));
            return state;
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    /** 方块移除时停止加载。 */
    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        // Stops loading at this position before the base neighbour updates. movedByPiston is not
        // consulted, and ModBlocks marks this block IMMOVEABLE.
        ChunkLoaders.stop(level, pos);
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
    }
}
