/*
 * Checks auto-replant by breaking real blocks as the player. The first test breaks ripe nether
 * wart, an oak log standing on dirt and ripe wheat, then expects each spot to hold a fresh plant
 * after one tick and one seed or sapling to be gone from each inventory slot. The second test
 * breaks unripe wart, ripe wart with AUTO_REPLANT at 0, and ripe wart with no seed in the
 * inventory, and expects all three spots to stay air. The two tests build at different z so their
 * blocks never overlap, and the setting is put back to 1 in a finally block.
 */
package com.obbelor.mgcollection.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class AutoReplantTest {
    /**
     * Shared x column for both tests; they stay apart by z (200 against 300).
     */
    private static final int X = 2000;

    /**
     * Builds a nether wart state of the given age; 3 is the highest wart age and counts as ripe
     * here, 2 as unripe.
     */
    private static BlockState wart(int age) {
        return Blocks.NETHER_WART.defaultBlockState().setValue(NetherWartBlock.AGE, age);
    }

    @Test
    void j15RipeWartAndBottomLogAreReplantedFromTheInventory() {
        ServerPlayer player = Game.reset(X, 64, 202);
        ServerLevel level = Game.level();
        Game.floor(X, 64, 200, 2);
        BlockPos wart = new BlockPos(X, 64, 200);
        BlockPos log = new BlockPos(X + 1, 64, 200);
        // Soul sand under the wart and dirt under the log give the replanted wart and sapling
        // valid ground.
        Game.set(wart.below(), Blocks.SOUL_SAND.defaultBlockState());
        Game.set(wart, wart(3));
        Game.set(log.below(), Blocks.DIRT.defaultBlockState());
        Game.set(log, Blocks.OAK_LOG.defaultBlockState());
        // Slots 20, 21 and 22 hold the stock; each replant should take exactly one item, so 5→4,
        // 2→1 and 3→2.
        player.getInventory().setItem(20, new ItemStack(Items.NETHER_WART, 5));
        player.getInventory().setItem(21, new ItemStack(Items.OAK_SAPLING, 2));
        BlockPos wheat = new BlockPos(X - 1, 64, 200);
        Game.set(wheat.below(), Blocks.FARMLAND.defaultBlockState());
        Game.set(wheat, Blocks.WHEAT.defaultBlockState().setValue(CropBlock.AGE, 7));
        player.getInventory().setItem(22, new ItemStack(Items.WHEAT_SEEDS, 3));
        assertTrue(player.gameMode.destroyBlock(wart));
        assertTrue(player.gameMode.destroyBlock(log));
        assertTrue(player.gameMode.destroyBlock(wheat));
        // The replants are checked only after a server tick has run.
        Game.tick(1);
        // A replanted wart starts again at age 0, so the whole state must equal wart(0).
        assertEquals(wart(0), level.getBlockState(wart));
        assertTrue(level.getBlockState(log).is(Blocks.OAK_SAPLING));
        // Wheat's default state has age 0, so this shows a newly planted crop, not the broken ripe
        // one.
        assertEquals(Blocks.WHEAT.defaultBlockState(), level.getBlockState(wheat));
        assertEquals(4, player.getInventory().getItem(20).getCount());
        assertEquals(1, player.getInventory().getItem(21).getCount());
        assertEquals(2, player.getInventory().getItem(22).getCount());
    }

    @Test
    void j15NothingIsPlantedWhenUnripeWithoutSeedOrSwitchedOff() {
        ServerPlayer player = Game.reset(X, 64, 302);
        ServerLevel level = Game.level();
        Game.floor(X, 64, 300, 3);
        // Soul sand under all three spots, so a missing replant can't be blamed on bad ground.
        for (int dx = 0; dx < 3; dx++) {
            Game.set(new BlockPos(X + dx, 63, 300), Blocks.SOUL_SAND.defaultBlockState());
        }
        try {
            // Unripe, with seeds at hand.
            player.getInventory().setItem(20, new ItemStack(Items.NETHER_WART, 5));
            Game.set(new BlockPos(X, 64, 300), wart(2));
            player.gameMode.destroyBlock(new BlockPos(X, 64, 300));
            // Setting off.
            MGSettings.set(player, MGSettings.AUTO_REPLANT, 0);
            // Ripe wart with seeds still in slot 20: only the setting being 0 stops the replant
            // here.
            Game.set(new BlockPos(X + 1, 64, 300), wart(3));
            player.gameMode.destroyBlock(new BlockPos(X + 1, 64, 300));
            Game.tick(1);
            // Turned back on before the last case, so that there only the empty slot explains the
            // missing wart.
            MGSettings.set(player, MGSettings.AUTO_REPLANT, 1);
            // Ripe, but no seed left.
            player.getInventory().setItem(20, ItemStack.EMPTY);
            Game.set(new BlockPos(X + 2, 64, 300), wart(3));
            player.gameMode.destroyBlock(new BlockPos(X + 2, 64, 300));
            Game.tick(1);
            // Each of the three cases must leave air; the message names the dx that failed.
            for (int dx = 0; dx < 3; dx++) {
                assertTrue(level.getBlockState(new BlockPos(X + dx, 64, 300)).isAir(), "at " + dx);
            }
        } finally {
            // Runs even when an assertion fails, so later tests start with auto-replant on.
            MGSettings.set(player, MGSettings.AUTO_REPLANT, 1);
        }
    }
}
