/*
 * Places chunk loaders by calling the held item's useOn with a hit on the floor, as a right click
 * would. It then reads the level's force-loaded chunk set to check which chunks the block keeps
 * loaded. The first test checks the 3 by 3 area that gets forced, that another player cannot break
 * the block, and that the owner's break releases it. The second lowers the configured loader limit
 * to 1 and checks that a second placement is refused and its item returned. Both work in column X
 * at their own z, and each restores what it changed.
 */
package com.obbelor.mgcollection.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.config.ServerConfig;
import com.obbelor.mgcollection.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ChunkLoaderBlockTest {
    /**
     * 2000 >> 4 gives chunk x 125, so the loaders in both tests sit in chunk column 125.
     */
    private static final int X = 2000;

    /** Places the held loader on the floor top under {@code at}, as a right click does. */
    private static void place(ServerPlayer player, BlockPos at) {
        // The hit is aimed at the upper face of the block below, so the placed block lands on at
        // itself.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(at.below()), Direction.UP, at.below(), false);
        player.getMainHandItem().getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
    }

    private static boolean forced(int chunkX, int chunkZ) {
        // ChunkPos.pack turns the chunk coordinates into the same long form that the force-loaded
        // set stores.
        return Game.level().getChunkSource().getForceLoadedChunks().contains(ChunkPos.pack(chunkX, chunkZ));
    }

    @Test
    void j22LoaderForcesItsChunksOnlyTheOwnerMinesItAndBreakingStops() {
        ServerPlayer player = Game.reset(X, 64, 1502);
        ServerLevel level = Game.level();
        Game.floor(X, 64, 1500, 2);
        BlockPos pos = new BlockPos(X, 64, 1500);
        player.getInventory().setItem(0, new ItemStack(ModItems.CHUNK_LOADER.get()));
        place(player, pos);
        assertTrue(level.getBlockState(pos).is(ModBlocks.CHUNK_LOADER.get()));
        // 1500 >> 4 is 93, so chunks x 124 to 126 and z 92 to 94 must all be forced.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                assertTrue(forced((X >> 4) + dx, (1500 >> 4) + dz), dx + "," + dz);
            }
        }
        // A second player with a random profile stands next to the loader; its failed break must
        // also leave the chunk forced.
        ServerPlayer other = new ServerPlayer(level, new GameProfile(UUID.randomUUID(), "Other"));
        other.snapTo(X + 1.5, 64, 1501.5, 0, 0);
        assertFalse(other.gameMode.destroyBlock(pos), "not the owner");
        assertTrue(forced(X >> 4, 1500 >> 4));
        assertTrue(player.gameMode.destroyBlock(pos));
        assertFalse(forced(X >> 4, 1500 >> 4));
    }

    @Test
    void j22OverTheLimitTheLoaderIsRefunded() {
        ServerPlayer player = Game.reset(X, 64, 1602);
        ServerLevel level = Game.level();
        Game.floor(X, 64, 1600, 2);
        // The configured limit is saved and set back in finally, so later tests run with the
        // normal value.
        int limit = ServerConfig.LOADER_LIMIT.get();
        BlockPos first = new BlockPos(X, 64, 1600);
        BlockPos second = new BlockPos(X + 1, 64, 1600);
        try {
            ServerConfig.LOADER_LIMIT.set(1);
            // Two loaders in slot 0 allow two placements from the main hand.
            player.getInventory().setItem(0, new ItemStack(ModItems.CHUNK_LOADER.get(), 2));
            place(player, first);
            place(player, second);
            assertTrue(level.getBlockState(first).is(ModBlocks.CHUNK_LOADER.get()));
            assertTrue(level.getBlockState(second).isAir(), "refused");
            // Slots 0 to 35 are summed: one loader went into the world, so a count of 1 means the
            // refused one came back.
            int held = 0;
            for (int slot = 0; slot < 36; slot++) {
                held += player.getInventory().getItem(slot).is(ModItems.CHUNK_LOADER.get())
                        ? player.getInventory().getItem(slot).getCount() : 0;
            }
            assertEquals(1, held, "refunded");
        } finally {
            ServerConfig.LOADER_LIMIT.set(limit);
            // The first loader is broken by its owner so that its forced chunks do not carry into
            // other tests.
            player.gameMode.destroyBlock(first);
        }
    }
}
