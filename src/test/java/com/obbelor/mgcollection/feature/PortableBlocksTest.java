/*
 * Tests portable block items that place a vanilla crafting table, furnace, ender chest or anvil
 * when used on the ground. Placing the same item again moves the block. Shift plus right-click,
 * walking away or logging out takes it back. placeOn calls useOn directly, and the take-back paths
 * are driven by posting RightClickBlock events, by moving the player and ticking, or by removing a
 * player from the player list. The second test checks that ordinary right-clicks, blocks not
 * placed by an item and occupied spots are left alone.
 */
package com.obbelor.mgcollection.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

class PortableBlocksTest {
    /** Uses the held portable item on the top of the ground block under pos; the block goes to pos. */
    private static InteractionResult placeOn(ServerPlayer player, Item item, BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        BlockPos ground = pos.below();
        // The hit is on the top face of the block below pos, so placement lands at pos; the false
        // flag marks the hit as not inside a block.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false);
        return item.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
    }

    @Test
    void j28PortableBlockPlacesAndIsTakenBack() {
        ServerPlayer player = Game.reset(3000, 64, 300);
        // Floor blocks for placeOn to aim at.
        Game.floor(3000, 64, 300, 20);
        BlockPos first = new BlockPos(3002, 64, 300);
        BlockPos second = new BlockPos(3000, 64, 302);
        Item table = ModItems.PORTABLE_CRAFTING_TABLE.get();
        // The first placement is expected to report SUCCESS and put a crafting table at first.
        assertEquals(InteractionResult.SUCCESS, placeOn(player, table, first));
        assertTrue(Game.level().getBlockState(first).is(Blocks.CRAFTING_TABLE));
        // placing again moves it: the old one goes
        placeOn(player, table, second);
        assertTrue(Game.level().getBlockState(first).isAir());
        assertTrue(Game.level().getBlockState(second).is(Blocks.CRAFTING_TABLE));
        // shift + right-click takes it back
        player.setShiftKeyDown(true);
        try {
            // The cancelled event shows the handler took the table back instead of opening it.
            assertTrue(Game.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, second, Direction.UP)).isCanceled());
        } finally {
            player.setShiftKeyDown(false);
        }
        assertTrue(Game.level().getBlockState(second).isAir());
        // walking away takes the furnace back within half a second
        placeOn(player, ModItems.PORTABLE_FURNACE.get(), first);
        assertTrue(Game.level().getBlockState(first).is(Blocks.FURNACE));
        // The player moves 15 blocks away, and 10 ticks are half a second at 20 ticks per second.
        player.snapTo(3000.5, 64, 315.5, 0, 0);
        Game.tick(10);
        assertTrue(Game.level().getBlockState(first).isAir());
        // logging out takes it back too
        ServerPlayer guest = new ServerPlayer(Game.level(), new GameProfile(UUID.randomUUID(), "Guest"));
        guest.snapTo(3000.5, 64, 300.5, 0, 0);
        Game.game().server.getPlayerList().placeNewPlayer(guest);
        try {
            placeOn(guest, table, first);
            assertTrue(Game.level().getBlockState(first).is(Blocks.CRAFTING_TABLE));
        } finally {
            // Removing the guest is what should take the table back, which is checked after the
            // finally block.
            Game.game().server.getPlayerList().remove(guest);
        }
        assertTrue(Game.level().getBlockState(first).isAir());
    }

    @Test
    void portableBlockKeepsOthersAndNeedsShift() {
        ServerPlayer player = Game.reset(3000, 64, 2100);
        Game.floor(3000, 64, 2100, 3);
        BlockPos spot = new BlockPos(3002, 64, 2100);
        // a plain right-click uses the block as usual
        placeOn(player, ModItems.PORTABLE_ENDER_CHEST.get(), spot);
        // Not cancelled: a plain right-click goes on to the ender chest's usual behaviour.
        assertFalse(Game.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, spot, Direction.UP)).isCanceled());
        // a block not placed by the item is not taken
        BlockPos own = new BlockPos(2998, 64, 2100);
        // Set directly rather than placed by an item, so no portable item owns this chest.
        Game.set(own, Blocks.ENDER_CHEST.defaultBlockState());
        player.setShiftKeyDown(true);
        try {
            assertFalse(Game.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, own, Direction.UP)).isCanceled());
        } finally {
            player.setShiftKeyDown(false);
        }
        // an occupied spot can't take it
        assertEquals(InteractionResult.FAIL, placeOn(player, ModItems.PORTABLE_ANVIL.get(), own));
        assertTrue(Game.level().getBlockState(own).is(Blocks.ENDER_CHEST));
        assertTrue(Game.level().getBlockState(spot).is(Blocks.ENDER_CHEST));
        // Clears the directly set chest, then walks 30 blocks away for 10 ticks so the item's
        // ender chest is taken back.
        Game.set(own, Blocks.AIR.defaultBlockState());
        player.snapTo(3000.5, 64, 2130.5, 0, 0);
        Game.tick(10);
        assertTrue(Game.level().getBlockState(spot).isAir());
    }
}
