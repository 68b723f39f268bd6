/*
 * Checks where a torch arrow leaves a torch after it hits: a standing torch on a floor, a wall
 * torch on a side face, and nothing under a ceiling or into water. `shoot` builds the arrow as a
 * bow would, overrides its motion and ticks ten times, so each test reads the arrow's state and
 * the blocks after it has landed. An arrow that placed a torch is removed; one that placed none
 * stays in the world.
 */
package com.obbelor.mgcollection.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class TorchArrowEntityTest {
    private static final int X = 2000;

    /** Fires a torch arrow from the player's bow along {@code motion}, as a bow does, and lets it fly. */
    private static AbstractArrow shoot(ServerPlayer player, Vec3 motion) {
        // The ammo stack and bow are passed to `createArrow` as a bow shot would supply them.
        ItemStack ammo = new ItemStack(ModItems.TORCH_ARROW.get(), 16);
        AbstractArrow arrow = ModItems.TORCH_ARROW.get().createArrow(player.level(), ammo, player,
                new ItemStack(Items.BOW));
        // Setting the motion after creation replaces whatever direction the factory gave.
        arrow.setDeltaMovement(motion);
        player.level().addFreshEntity(arrow);
        // Ten ticks give the arrow time to fly and land.
        Game.tick(10);
        return arrow;
    }

    @Test
    void j24TorchArrowPlacesATorchOnTopAndAWallTorchOnASide() {
        ServerPlayer player = Game.reset(X, 64, 1800);
        ServerLevel level = Game.level();
        // A floor around the player at y 64, plus a stone wall at X+3 from y 64 to 67.
        Game.floor(X, 64, 1800, 3);
        for (int y = 64; y < 68; y++) {
            Game.set(new BlockPos(X + 3, y, 1800), Blocks.STONE.defaultBlockState());
        }
        assertTrue(shoot(player, new Vec3(0, -1, 0)).isRemoved());
        assertTrue(level.getBlockState(new BlockPos(X, 64, 1800)).is(Blocks.TORCH));
        // The first torch is cleared so it cannot block the second shot.
        Game.set(new BlockPos(X, 64, 1800), Blocks.AIR.defaultBlockState());
        // Shot east, the arrow hits the wall's west face; the wall torch sits in the air block at
        // X+2 and faces west, away from the wall.
        assertTrue(shoot(player, new Vec3(1, 0, 0)).isRemoved());
        assertEquals(Blocks.WALL_TORCH.defaultBlockState().setValue(WallTorchBlock.FACING, Direction.WEST),
                level.getBlockState(new BlockPos(X + 2, 65, 1800)));
    }

    @Test
    void j24NoTorchUnderACeilingOrIntoWater() {
        ServerPlayer player = Game.reset(X, 64, 1900);
        ServerLevel level = Game.level();
        Game.floor(X, 64, 1900, 2);
        // Stone at y 68 is the ceiling hit by the upward shot.
        Game.set(new BlockPos(X, 68, 1900), Blocks.STONE.defaultBlockState());
        AbstractArrow up = shoot(player, new Vec3(0, 1, 0));
        // Under a ceiling the arrow stays, stuck in the block, and the cell below stays air.
        assertFalse(up.isRemoved());
        assertTrue(up.isInGround());
        assertTrue(level.getBlockState(new BlockPos(X, 67, 1900)).isAir());
        // A pool on the floor: the cell above the hit face holds water.
        Game.reset(X, 66, 1900);
        Game.set(new BlockPos(X, 68, 1900), Blocks.AIR.defaultBlockState());
        // Water sits where a downward torch would go, with stone beside it.
        Game.set(new BlockPos(X, 64, 1900), Blocks.WATER.defaultBlockState());
        Game.set(new BlockPos(X, 64, 1901), Blocks.STONE.defaultBlockState());
        AbstractArrow down = shoot(player, new Vec3(0, -1, 0));
        // The arrow is not removed and the water is left in place, so no torch replaced it.
        assertFalse(down.isRemoved());
        assertTrue(level.getBlockState(new BlockPos(X, 64, 1900)).is(Blocks.WATER));
    }
}
