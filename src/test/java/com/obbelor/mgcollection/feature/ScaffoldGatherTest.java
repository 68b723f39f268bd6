/*
 * Tests that scaffolding a player breaks gathers the drops of the scaffolding that collapses after
 * it. The test breaks the player's block with gameMode.destroyBlock. It then destroys more
 * scaffolding with level.destroyBlock and no breaker, and finds where the item entities landed.
 * Drops within range and within 40 ticks should land at the centre of the broken block. Drops too
 * far away, too late, or made with SCAFFOLD_GATHER off stay at their own block.
 */
package com.obbelor.mgcollection.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ScaffoldGatherTest {
    /**
     * Every test position shares this x coordinate.
     */
    private static final int X = 2000;

    /** Scaffolding item entities in the area, by where they lie. */
    private static List<Vec3> drops(int z) {
        // A box 80 blocks each way around the x and z, from y 0 to 200.
        return Game.level().getEntitiesOfClass(ItemEntity.class, new AABB(X - 80, 0, z - 80, X + 80, 200, z + 80),
                e -> e.getItem().is(Items.SCAFFOLDING)).stream().map(ItemEntity::position).toList();
    }

    @Test
    void j17CollapseDropsLandAtTheBrokenBlock() {
        ServerPlayer player = Game.reset(X, 64, 603);
        ServerLevel level = Game.level();
        Game.floor(X, 64, 600, 2);
        // A tower of six scaffolding blocks, y 64 to 69.
        for (int y = 64; y < 70; y++) {
            Game.set(new BlockPos(X, y, 600), Blocks.SCAFFOLDING.defaultBlockState());
        }
        // The player breaks the bottom block, which starts the gathering window.
        assertTrue(player.gameMode.destroyBlock(new BlockPos(X, 64, 600)));
        // The tower above loses its footing and falls apart a tick later, with no breaker.
        Game.tick(1);
        for (int y = 65; y < 70; y++) {
            // Destroyed with drops on and no breaker, standing in for the collapse.
            level.destroyBlock(new BlockPos(X, y, 600), true);
        }
        List<Vec3> drops = drops(600);
        // Six drops, including the player's own block, and each lies at the centre of the bottom
        // block.
        assertEquals(6, drops.size());
        for (Vec3 at : drops) {
            assertEquals(Vec3.atCenterOf(new BlockPos(X, 64, 600)), at);
        }
    }

    @Test
    void j17NotGatheredWhenFarLateOrSwitchedOff() {
        ServerPlayer player = Game.reset(X, 64, 703);
        ServerLevel level = Game.level();
        Game.floor(X, 64, 700, 2);
        BlockPos origin = new BlockPos(X, 64, 700);
        // Sixty blocks off in x from the player's break.
        BlockPos far = new BlockPos(X + 60, 64, 700);
        BlockPos near = new BlockPos(X, 65, 700);
        try {
            Game.set(origin, Blocks.SCAFFOLDING.defaultBlockState());
            Game.set(far, Blocks.SCAFFOLDING.defaultBlockState());
            Game.set(near, Blocks.SCAFFOLDING.defaultBlockState());
            player.gameMode.destroyBlock(origin);
            // Too far from the break.
            level.destroyBlock(far, true);
            // Too late: past the 40-tick window.
            Game.tick(41);
            level.destroyBlock(near, true);
            // Switched off: the player's own break drops where it was.
            MGSettings.set(player, MGSettings.SCAFFOLD_GATHER, 0);
            BlockPos own = new BlockPos(X + 1, 64, 700);
            Game.set(own, Blocks.SCAFFOLDING.defaultBlockState());
            player.gameMode.destroyBlock(own);
            List<Vec3> drops = drops(700);
            // Four drops, each at the centre of its own block: none of them was gathered.
            assertEquals(4, drops.size());
            for (BlockPos pos : List.of(origin, far, near, own)) {
                assertTrue(drops.contains(Vec3.atCenterOf(pos)), "at " + pos);
            }
        } finally {
            // The setting goes back on even if an assert fails.
            MGSettings.set(player, MGSettings.SCAFFOLD_GATHER, 1);
        }
    }
}
