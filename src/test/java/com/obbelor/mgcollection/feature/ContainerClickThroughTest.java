/*
 * Checks click-through: right-clicking an item frame or a sign that hangs on a chest opens the
 * chest. Each interaction is posted as an event, and a cancelled event together with an open
 * ChestMenu shows that the click was passed to the chest. The second test shows that a frame on
 * plain stone, a crouching player and CLICK_THROUGH at 0 each leave the event alone and open no
 * menu. Frames are discarded, blocks cleared and the setting restored at the end.
 */
package com.obbelor.mgcollection.feature;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WallHangingSignBlock;
import net.minecraft.world.level.block.WallSignBlock;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

class ContainerClickThroughTest {
    /**
     * Spawns a frame in the cell south of the support, facing south, so that it hangs on the
     * support's south face.
     */
    private static ItemFrame frameOn(BlockPos support) {
        ItemFrame frame = new ItemFrame(Game.level(), support.relative(Direction.SOUTH), Direction.SOUTH);
        Game.level().addFreshEntity(frame);
        return frame;
    }

    /**
     * Returns whether the entity interaction was cancelled, which these tests take as the sign
     * that the click was passed on.
     */
    private static boolean click(ServerPlayer player, ItemFrame frame) {
        return Game.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, frame)).isCanceled();
    }

    @Test
    void j32ItemFrameOnAChestOpensTheChest() {
        ServerPlayer player = Game.reset(3000, 64, 700);
        BlockPos chest = new BlockPos(3000, 64, 702);
        Game.set(chest, Blocks.CHEST.defaultBlockState());
        ItemFrame frame = frameOn(chest);
        assertTrue(click(player, frame));
        assertTrue(player.containerMenu instanceof ChestMenu);
        // The menu is closed and the frame removed so that the sign checks start again from the
        // player's own inventory.
        player.closeContainer();
        frame.discard();
        // A sign on the chest's side, a hanging sign under it and a wall hanging sign hung from it
        // (facing south, it hangs from its east) open it too.
        BlockPos side = chest.relative(Direction.EAST);
        // A wall sign facing east sits on the face of the block west of it, here the chest.
        Game.set(side, Blocks.OAK_WALL_SIGN.defaultBlockState().setValue(WallSignBlock.FACING, Direction.EAST));
        BlockPos under = chest.below();
        // A plain hanging sign directly below hangs from the chest above it.
        Game.set(under, Blocks.OAK_HANGING_SIGN.defaultBlockState());
        BlockPos hung = chest.relative(Direction.WEST);
        Game.set(hung, Blocks.OAK_WALL_HANGING_SIGN.defaultBlockState().setValue(WallHangingSignBlock.FACING, Direction.SOUTH));
        for (BlockPos sign : new BlockPos[] {side, under, hung}) {
            // Each sign is right-clicked on its top face; the event must be cancelled and the
            // chest menu must open.
            assertTrue(Game.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, sign, Direction.UP)).isCanceled());
            assertTrue(player.containerMenu instanceof ChestMenu, "via " + Game.level().getBlockState(sign));
            player.closeContainer();
            // The sign is cleared before the next one so that only one sign touches the chest at a
            // time.
            Game.set(sign, Blocks.AIR.defaultBlockState());
        }
        Game.set(chest, Blocks.AIR.defaultBlockState());
    }

    @Test
    void clickThroughSkipsSneakingSettingOffAndPlainBlocks() {
        ServerPlayer player = Game.reset(3000, 64, 2400);
        BlockPos stone = new BlockPos(2998, 64, 2402);
        Game.set(stone, Blocks.STONE.defaultBlockState());
        ItemFrame onStone = frameOn(stone);
        // A frame on stone has no container behind it, so the event goes on as normal.
        assertFalse(click(player, onStone));
        BlockPos chest = new BlockPos(3000, 64, 2402);
        Game.set(chest, Blocks.CHEST.defaultBlockState());
        ItemFrame onChest = frameOn(chest);
        player.setShiftKeyDown(true);
        try {
            // Crouching skips click-through even though the frame hangs on a chest.
            assertFalse(click(player, onChest));
        } finally {
            player.setShiftKeyDown(false);
        }
        MGSettings.set(player, MGSettings.CLICK_THROUGH, 0);
        try {
            assertFalse(click(player, onChest));
        } finally {
            MGSettings.set(player, MGSettings.CLICK_THROUGH, 1);
        }
        // None of the three cases opened a menu: the open menu is still the player's own
        // inventory.
        assertSame(player.inventoryMenu, player.containerMenu);
        onStone.discard();
        onChest.discard();
        Game.set(chest, Blocks.AIR.defaultBlockState());
    }
}
