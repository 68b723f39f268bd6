/*
 * Checks the bulk breaking done when the player breaks a block with a tool: an axe fells a whole
 * tree, a shovel with FLATTEN_SHOVEL on clears a 3x3x3 block of dirt, and a pickaxe takes the
 * touching ore of the same family. Every bulk break is recorded in BreakHistory as one step, and
 * undo returns the number of blocks it restored, which does not include the block the player
 * broke. The second test shows that only the origin breaks when TREE_FELL is 0, when the player
 * crouches, or when the logs form a built beam with no leaves. Settings and the crouch state are
 * put back in finally blocks.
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

import org.junit.jupiter.api.Test;

class BulkBreakTest {
    /**
     * Shared x column; the tests keep apart by z (around 0 against around 100).
     */
    private static final int X = 2000;

    /** A 4-log oak trunk on dirt with a natural 5x5 crown around its top. */
    private static void tree(int z) {
        Game.set(new BlockPos(X, 63, z), Blocks.DIRT.defaultBlockState());
        for (int y = 64; y < 68; y++) {
            Game.set(new BlockPos(X, y, z), Blocks.OAK_LOG.defaultBlockState());
        }
        // The crown is a 5x5 square at the top log's height with the trunk cell skipped, so 25 − 1
        // = 24 leaves, the 24 in the undo count below.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                if (dx != 0 || dz != 0) {
                    Game.set(new BlockPos(X + dx, 67, z + dz), Blocks.OAK_LEAVES.defaultBlockState());
                }
            }
        }
    }

    @Test
    void j14AxeFellsTheTreeAndRecordsIt() {
        ServerPlayer player = Game.reset(X, 64, 3);
        ServerLevel level = Game.level();
        // The player stands at z 3, south of the tree at z 0.
        Game.floor(X, 64, 0, 3);
        tree(0);
        player.getInventory().setItem(0, new ItemStack(Items.DIAMOND_AXE));
        // Breaking the bottom log at y 64 starts the felling, so the three logs above and the
        // whole crown go with it.
        assertTrue(player.gameMode.destroyBlock(new BlockPos(X, 64, 0)));
        for (int y = 64; y < 68; y++) {
            assertTrue(level.getBlockState(new BlockPos(X, y, 0)).isAir(), "log at " + y);
        }
        assertTrue(level.getBlockState(new BlockPos(X + 2, 67, 2)).isAir(), "leaves");
        // 3 logs above the origin and 24 leaves, recorded as one undo step.
        assertEquals(27, BreakHistory.undo(player, level));
        // After undo the log at y 66 is back, so the undo restored world blocks and did not just
        // return a count.
        assertTrue(level.getBlockState(new BlockPos(X, 66, 0)).is(Blocks.OAK_LOG));
        // A shovel flattens the 3x3x3 of dirt ahead (facing south), recorded too.
        for (int dx = -1; dx <= 1; dx++) {
            for (int y = 64; y <= 66; y++) {
                // Dirt fills x −1..1, y 64..66 and z 6..8 in front of the player: 3 × 3 × 3 = 27
                // blocks.
                for (int z = 6; z <= 8; z++) {
                    Game.set(new BlockPos(X + dx, y, z), Blocks.DIRT.defaultBlockState());
                }
            }
        }
        player.getInventory().setItem(0, new ItemStack(Items.DIAMOND_SHOVEL));
        // Turned on for this single break and set back to 0 in the finally block right after.
        MGSettings.set(player, MGSettings.FLATTEN_SHOVEL, 1);
        try {
            // The origin at (X, 65, 6) is the middle of the near face; the other 26 of the 27
            // blocks are the bulk part.
            assertTrue(player.gameMode.destroyBlock(new BlockPos(X, 65, 6)));
        } finally {
            MGSettings.set(player, MGSettings.FLATTEN_SHOVEL, 0);
        }
        // The far corner at dx +1, y 66, z 8 is air, so the whole cube was cleared.
        assertTrue(level.getBlockState(new BlockPos(X + 1, 66, 8)).isAir());
        // 27 cube blocks minus the player-broken origin gives the 26 recorded.
        assertEquals(26, BreakHistory.undo(player, level));
    }

    @Test
    void j14OnlyTheOriginBreaksWhenOffCrouchingBuiltOrOtherOre() {
        ServerPlayer player = Game.reset(X, 64, 103);
        ServerLevel level = Game.level();
        Game.floor(X, 64, 100, 4);
        player.getInventory().setItem(0, new ItemStack(Items.DIAMOND_AXE));
        try {
            // Setting off.
            tree(100);
            MGSettings.set(player, MGSettings.TREE_FELL, 0);
            player.gameMode.destroyBlock(new BlockPos(X, 64, 100));
            // The log right above the origin still stands, so only the origin broke.
            assertTrue(level.getBlockState(new BlockPos(X, 65, 100)).is(Blocks.OAK_LOG));
            // Back on before the next case, so that there crouching alone explains the result.
            MGSettings.set(player, MGSettings.TREE_FELL, 1);
            // Crouching.
            player.setShiftKeyDown(true);
            // This breaks the log at y 65, left over from the first case; the log above it must
            // survive.
            player.gameMode.destroyBlock(new BlockPos(X, 65, 100));
            assertTrue(level.getBlockState(new BlockPos(X, 66, 100)).is(Blocks.OAK_LOG));
            player.setShiftKeyDown(false);
            // A player-built beam: lying logs, no leaves.
            for (int dx = 0; dx < 3; dx++) {
                Game.set(new BlockPos(X + dx, 64, 107), Blocks.OAK_LOG.defaultBlockState());
            }
            // The beam lies at z 107, away from the leftover tree, so no leaves touch it.
            player.gameMode.destroyBlock(new BlockPos(X, 64, 107));
            assertTrue(level.getBlockState(new BlockPos(X + 1, 64, 107)).is(Blocks.OAK_LOG));
            // An iron vein takes the touching iron (deepslate too) but not the gold next to it.
            Game.set(new BlockPos(X - 3, 64, 100), Blocks.IRON_ORE.defaultBlockState());
            Game.set(new BlockPos(X - 3, 65, 100), Blocks.DEEPSLATE_IRON_ORE.defaultBlockState());
            Game.set(new BlockPos(X - 3, 64, 101), Blocks.GOLD_ORE.defaultBlockState());
            player.getInventory().setItem(0, new ItemStack(Items.DIAMOND_PICKAXE));
            // Breaking the plain iron ore at (X − 3, 64, 100) should also take the deepslate iron
            // ore right above it.
            player.gameMode.destroyBlock(new BlockPos(X - 3, 64, 100));
            assertTrue(level.getBlockState(new BlockPos(X - 3, 65, 100)).isAir(), "same family");
            assertTrue(level.getBlockState(new BlockPos(X - 3, 64, 101)).is(Blocks.GOLD_ORE), "other family");
            // Only the deepslate ore was recorded; the origin is not counted and the gold was
            // never broken.
            assertEquals(1, BreakHistory.undo(player, level));
        } finally {
            // Restores both changed states even if an assertion above failed.
            MGSettings.set(player, MGSettings.TREE_FELL, 1);
            player.setShiftKeyDown(false);
        }
    }
}
