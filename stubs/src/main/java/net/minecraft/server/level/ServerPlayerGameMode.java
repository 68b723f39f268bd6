// Stand-in for Minecraft's ServerPlayerGameMode: only what mgcollection calls; the game can't be had here.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

/** A player's game mode on the server, and how that player breaks blocks. */
public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameModeForPlayer;
    }

    /** Sets the mode; false when it already was this one. */
    public boolean changeGameModeForPlayer(GameType mode) {
        if (mode == gameModeForPlayer) {
            return false;
        }
        gameModeForPlayer = mode;
        return true;
    }

    public boolean isCreative() {
        return gameModeForPlayer == GameType.CREATIVE;
    }

    /**
     * Breaks the block as the player would: posts {@link BreakBlockEvent} (canceled keeps it), then
     * removes the block; outside creative the main-hand tool wears by one and the block drops its
     * loot when the tool is right for it.
     */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || state.getDestroySpeed(level, pos) < 0.0F || !player.mayBuild()) {
            return false;
        }
        // Outside creative a block that mining never advances on (progress 0) can't be broken.
        if (!isCreative() && state.getDestroyProgress(player, level, pos) <= 0.0F) {
            return false;
        }
        BreakBlockEvent event = new BreakBlockEvent(level, pos, state, player);
        NeoForge.EVENT_BUS.post(event);
        if (event.isCanceled()) {
            return false;
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        state = state.getBlock().playerWillDestroy(level, pos, state, player);
        if (isCreative()) {
            return level.removeBlock(pos, false);
        }
        ItemStack tool = player.getMainHandItem();
        ItemStack used = tool.copy();
        boolean harvests = !state.requiresCorrectToolForDrops() || tool.isCorrectToolForDrops(state);
        if (!tool.isEmpty() && state.getDestroySpeed(level, pos) != 0.0F) {
            // Worn out, the tool breaks and PlayerDestroyItemEvent is posted, as mining does in the game.
            tool.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
        }
        boolean removed = level.removeBlock(pos, false);
        if (removed && harvests) {
            Block.dropResources(state, level, pos, blockEntity, player, used);
        }
        return removed;
    }
}
