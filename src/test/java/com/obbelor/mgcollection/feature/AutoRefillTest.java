package com.obbelor.mgcollection.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;

import org.junit.jupiter.api.Test;

class AutoRefillTest {
    private static final int X = 2000;

    /** Uses the held item on the top of the block below {@code at}, as a right click does. */
    private static void placeOn(ServerPlayer player, InteractionHand hand, BlockPos at) {
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(at.below()), Direction.UP, at.below(), false);
        player.getItemInHand(hand).getItem().useOn(new UseOnContext(player, hand, hit));
    }

    @Test
    void j16BrokenToolAndLastPlacedBlockAreRefilled() {
        ServerPlayer player = Game.reset(X, 64, 403);
        Game.floor(X, 64, 400, 2);
        ItemStack worn = new ItemStack(Items.DIAMOND_PICKAXE);
        worn.setDamageValue(worn.getMaxDamage() - 1);
        player.getInventory().setItem(0, worn);
        player.getInventory().setItem(15, new ItemStack(Items.DIAMOND_PICKAXE));
        // The last use breaks the pick; a fresh one (same kind, other damage) takes its place.
        assertTrue(player.gameMode.destroyBlock(new BlockPos(X, 63, 400)));
        assertTrue(player.getMainHandItem().is(Items.DIAMOND_PICKAXE));
        assertEquals(0, player.getMainHandItem().getDamageValue());
        assertTrue(player.getInventory().getItem(15).isEmpty());
        // The last stone placed is followed by the stack from the inventory.
        player.getInventory().setItem(0, new ItemStack(Items.STONE));
        player.getInventory().setItem(30, new ItemStack(Items.STONE, 7));
        placeOn(player, InteractionHand.MAIN_HAND, new BlockPos(X + 1, 64, 400));
        assertEquals(7, player.getMainHandItem().getCount());
        // The last bread eaten: the game reports the finished use with the stack as it was, and
        // the emptied stack as what the use left.
        player.getInventory().setItem(0, new ItemStack(Items.BREAD));
        player.getInventory().setItem(31, new ItemStack(Items.BREAD, 4));
        ItemStack eaten = player.getMainHandItem().copy();
        player.getMainHandItem().shrink(1);
        Game.post(new LivingEntityUseItemEvent.Finish(player, eaten, player.getMainHandItem()));
        assertEquals(4, player.getMainHandItem().getCount());
        assertTrue(player.getMainHandItem().is(Items.BREAD));
        // The last stew leaves a bowl, which the game then puts in hand: the stew kept in the
        // inventory stays there.
        player.getInventory().setItem(0, new ItemStack(Items.MUSHROOM_STEW));
        player.getInventory().setItem(32, new ItemStack(Items.MUSHROOM_STEW));
        eaten = player.getMainHandItem().copy();
        player.getMainHandItem().shrink(1);
        ItemStack left = Game.post(new LivingEntityUseItemEvent.Finish(player, eaten, new ItemStack(Items.BOWL))).getResultStack();
        player.setItemInHand(InteractionHand.MAIN_HAND, left);
        assertTrue(player.getInventory().getItem(32).is(Items.MUSHROOM_STEW));
    }

    @Test
    void j16NoRefillForOffHandHeldHandUniqueItemOrSwitchedOff() {
        ServerPlayer player = Game.reset(X, 64, 503);
        Game.floor(X, 64, 500, 3);
        try {
            // Off hand emptied, while the main hand holds something else.
            player.getInventory().setItem(0, new ItemStack(Items.DIAMOND_SWORD));
            player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.STONE));
            player.getInventory().setItem(30, new ItemStack(Items.STONE, 7));
            placeOn(player, InteractionHand.OFF_HAND, new BlockPos(X, 64, 500));
            assertTrue(player.getOffhandItem().isEmpty(), "off hand");
            assertTrue(player.getMainHandItem().is(Items.DIAMOND_SWORD), "held");
            // Unique (a shulker box keeps its contents).
            player.getInventory().setItem(0, new ItemStack(Items.SHULKER_BOX));
            player.getInventory().setItem(31, new ItemStack(Items.SHULKER_BOX));
            placeOn(player, InteractionHand.MAIN_HAND, new BlockPos(X + 1, 64, 500));
            assertTrue(player.getMainHandItem().isEmpty(), "unique");
            // Setting off.
            MGSettings.set(player, MGSettings.AUTO_REFILL, 0);
            player.getInventory().setItem(0, new ItemStack(Items.STONE));
            placeOn(player, InteractionHand.MAIN_HAND, new BlockPos(X + 2, 64, 500));
            assertTrue(player.getMainHandItem().isEmpty(), "off");
            assertEquals(7, player.getInventory().getItem(30).getCount());
        } finally {
            MGSettings.set(player, MGSettings.AUTO_REFILL, 1);
        }
    }
}
