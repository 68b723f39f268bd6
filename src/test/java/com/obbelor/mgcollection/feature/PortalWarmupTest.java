/*
 * Tests that standing in a nether portal loads nether chunks near the matching nether position
 * ahead of travel. The tests place a portal block at the reset player's position, tick, and then
 * ask the nether chunk source whether chunks are loaded. The second test checks that nothing loads
 * without a portal or with the portal warm-up setting off.
 */
package com.obbelor.mgcollection.feature;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class PortalWarmupTest {
    /**
     * getChunkNow on this source returns null for a chunk that is not loaded, which is what the
     * asserts test.
     */
    private static ServerChunkCache nether() {
        return Game.game().server.getLevel(Level.NETHER).getChunkSource();
    }

    @Test
    void j38StandingInAPortalLoadsTheOtherSide() {
        Game.reset(3000, 64, 1300);
        BlockPos portal = new BlockPos(3000, 64, 1300);
        // 3000/8 = 375, 1300/8 = 162: nether chunk (23, 10), loaded with radius 3
        assertNull(nether().getChunkNow(23, 10));
        Game.set(portal, Blocks.NETHER_PORTAL.defaultBlockState());
        try {
            Game.tick(20);
        } finally {
            // The portal is removed even on failure, so later tests don't stand in it.
            Game.set(portal, Blocks.AIR.defaultBlockState());
        }
        assertNotNull(nether().getChunkNow(23, 10));
        // With radius 3 around (23, 10), the corners (20, 13) and (26, 7) load, while (27, 10) is
        // 4 chunks away and stays unloaded.
        assertNotNull(nether().getChunkNow(20, 13));
        assertNotNull(nether().getChunkNow(26, 7));
        assertNull(nether().getChunkNow(27, 10));
    }

    @Test
    void portalWarmupNeedsTheSettingAndAPortal() {
        ServerPlayer player = Game.reset(3000, 64, 2900);
        // nether chunk (23, 22) for z 2900; none without a portal
        Game.tick(20);
        assertNull(nether().getChunkNow(23, 22));
        BlockPos portal = new BlockPos(3000, 64, 2900);
        Game.set(portal, Blocks.NETHER_PORTAL.defaultBlockState());
        // Setting off; finally sets it back to 1 and removes the portal before the null check.
        MGSettings.set(player, MGSettings.PORTAL_WARMUP, 0);
        try {
            Game.tick(20);
        } finally {
            MGSettings.set(player, MGSettings.PORTAL_WARMUP, 1);
            Game.set(portal, Blocks.AIR.defaultBlockState());
        }
        assertNull(nether().getChunkNow(23, 22));
    }
}
