package com.obbelor.mgcollection.feature;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.block.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.Test;

class SeaMemoryTest {
    private static final int X = 2000;

    /**
     * A water bucket used on the floor top under {@code at}, as the game does it in the nether: the
     * click event, then (unless {@code kept}) the water evaporates and the bucket is emptied (the
     * stand-in has no empty bucket item, so the hand empties).
     */
    private static void pour(ServerPlayer player, BlockPos at, boolean kept) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WATER_BUCKET));
        Game.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, at.below(), Direction.UP));
        if (!kept) {
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
        Game.tick(2);
    }

    @Test
    void j23WaterStaysInTheNetherNearASeaMemory() {
        ServerPlayer player = Game.reset(X, 64, 1700);
        ServerLevel nether = Game.game().server.getLevel(Level.NETHER);
        try {
            player.teleportTo(nether, X + 0.5, 64, 1702.5, Set.of(), 0, 0, true);
            Game.tick(1);
            Game.floor(X, 64, 1700, 2);
            Game.floor(X, 64, 1760, 2);
            Game.set(new BlockPos(X + 2, 64, 1700), ModBlocks.SEA_MEMORY.get().defaultBlockState());
            pour(player, new BlockPos(X, 64, 1700), false);
            assertTrue(nether.getBlockState(new BlockPos(X, 64, 1700)).is(Blocks.WATER), "covered");
            // Covered, but the bucket was not emptied (the use did not happen).
            pour(player, new BlockPos(X + 1, 64, 1701), true);
            assertTrue(nether.getBlockState(new BlockPos(X + 1, 64, 1701)).isAir(), "bucket kept");
            // A creative player's bucket stays full though it was used.
            player.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
            pour(player, new BlockPos(X - 1, 64, 1701), true);
            player.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
            assertTrue(nether.getBlockState(new BlockPos(X - 1, 64, 1701)).is(Blocks.WATER), "creative");
            // No sea memory within a chunk: the water evaporates.
            pour(player, new BlockPos(X, 64, 1760), false);
            assertTrue(nether.getBlockState(new BlockPos(X, 64, 1760)).isAir(), "not covered");
        } finally {
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            player.teleportTo(Game.game().server.overworld(), X + 0.5, 64, 1700.5, Set.of(), 0, 0, true);
            Game.tick(1);
        }
    }
}
