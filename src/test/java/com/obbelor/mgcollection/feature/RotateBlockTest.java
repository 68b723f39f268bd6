/*
 * Tests turning the looked-at block with rotate keys. pressAt fakes the client's hit result and
 * posts key press and release events, then ticks so any payload reaches the server. rotateLeft
 * binds the rotate-left mapping to a free key for one press and restores the default afterwards.
 * The second half of the first test calls RotateBlock.rotate directly for tipped barrels and
 * double chests. The second test checks that the BLOCK_ROTATE setting and reach limit rotation.
 */
package com.obbelor.mgcollection.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.client.ClientKeys;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.settings.KeyModifier;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class RotateBlockTest {
    /** A key that is no fixed rotate key, so the bound rotate-left mapping is what turns the block. */
    private static final int BOUND_KEY = GLFW.GLFW_KEY_K;

    /** Aims the client at pos, presses and releases key and lets any payload reach the server. */
    private static void pressAt(BlockPos pos, int key) {
        // The client looks at the south face of pos; finally sets the hit result back to null so
        // no stale target stays.
        Game.client().hitResult = new BlockHitResult(Vec3.atCenterOf(pos), Direction.SOUTH, pos, false);
        try {
            Game.post(new InputEvent.Key(key, 1));
            Game.post(new InputEvent.Key(key, 0));
            Game.tick(2);
        } finally {
            Game.client().hitResult = null;
        }
    }

    /** Presses the bound rotate-left key at pos. */
    private static void rotateLeft(BlockPos pos) {
        // Bound with no modifier, so a bare K press matches; finally restores the default binding.
        ClientKeys.ROTATE_LEFT.setKeyModifierAndCode(KeyModifier.NONE, InputConstants.Type.KEYBOARD.getOrCreate(BOUND_KEY));
        try {
            pressAt(pos, BOUND_KEY);
        } finally {
            ClientKeys.ROTATE_LEFT.setToDefault();
        }
    }

    private static Direction facing(BlockPos pos) {
        // getValue throws if the block has no horizontal facing, so this helper only suits chests
        // and similar blocks.
        return Game.level().getBlockState(pos).getValue(BlockStateProperties.HORIZONTAL_FACING);
    }

    @Test
    void j31RotateKeyTurnsTheLookedAtBlock() {
        ServerPlayer player = Game.reset(3000, 64, 600);
        BlockPos pos = new BlockPos(3000, 64, 602);
        Game.set(pos, Blocks.CHEST.defaultBlockState());
        // A new chest faces north; turning left goes north to west, then west to south.
        rotateLeft(pos);
        assertEquals(Direction.WEST, facing(pos));
        rotateLeft(pos);
        assertEquals(Direction.SOUTH, facing(pos));
        // P is no rotate key: the looked-at chest stays.
        pressAt(pos, GLFW.GLFW_KEY_P);
        assertEquals(Direction.SOUTH, facing(pos));
        // Tipped over (facing south, the turn axis is X): up turns to north, east lies along the axis and stays.
        Game.set(pos, Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.UP));
        // Returns true when the barrel turned, and here up becomes north.
        assertTrue(RotateBlock.rotate(player, pos, true, true));
        assertEquals(Direction.NORTH, Game.level().getBlockState(pos).getValue(BarrelBlock.FACING));
        Game.set(pos, Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.EAST));
        // Both calls return false and the barrel keeps facing east.
        assertFalse(RotateBlock.rotate(player, pos, true, true));
        assertFalse(RotateBlock.rotate(player, pos, true, false));
        assertEquals(Direction.EAST, Game.level().getBlockState(pos).getValue(BarrelBlock.FACING));
        // A half of a double chest is left alone, so the pair stays whole.
        Game.set(pos, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.LEFT));
        Game.set(pos.relative(Direction.EAST), Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.RIGHT));
        // Refused: the left half keeps its default north facing.
        assertFalse(RotateBlock.rotate(player, pos, false, true));
        assertEquals(Direction.NORTH, facing(pos));
        // Removes both halves so the spot is empty again.
        Game.set(pos.relative(Direction.EAST), Blocks.AIR.defaultBlockState());
        Game.set(pos, Blocks.AIR.defaultBlockState());
    }

    @Test
    void rotateNeedsTheSettingAndReach() {
        ServerPlayer player = Game.reset(3000, 64, 2300);
        // Ten blocks from the player, out of reach, so the key press leaves it facing north.
        BlockPos far = new BlockPos(3000, 64, 2310);
        Game.set(far, Blocks.CHEST.defaultBlockState());
        rotateLeft(far);
        assertEquals(Direction.NORTH, facing(far));
        BlockPos near = new BlockPos(3000, 64, 2302);
        Game.set(near, Blocks.CHEST.defaultBlockState());
        // With the setting off, a chest in reach also stays north; finally switches it back on.
        MGSettings.set(player, MGSettings.BLOCK_ROTATE, 0);
        try {
            Game.tick(1);
            rotateLeft(near);
            assertEquals(Direction.NORTH, facing(near));
        } finally {
            MGSettings.set(player, MGSettings.BLOCK_ROTATE, 1);
        }
        // Clears both chests from the shared level.
        Game.set(far, Blocks.AIR.defaultBlockState());
        Game.set(near, Blocks.AIR.defaultBlockState());
    }
}
