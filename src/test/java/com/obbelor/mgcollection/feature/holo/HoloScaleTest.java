package com.obbelor.mgcollection.feature.holo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

class HoloScaleTest {
    @Test
    void j42HoloScaleCancelsBlockClicksOnlyInTheMainHand() {
        ServerPlayer player = Game.reset(3000, 64, 1700);
        BlockPos pos = new BlockPos(3001, 63, 1700);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.HOLO_SCALE.get()));
        assertTrue(Game.post(new PlayerInteractEvent.LeftClickBlock(player, pos, Direction.UP,
                PlayerInteractEvent.LeftClickBlock.Action.START)).isCanceled());
        assertTrue(Game.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, Direction.UP)).isCanceled());
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModItems.HOLO_SCALE.get()));
        assertFalse(Game.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, Direction.UP)).isCanceled());
        player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
    }
}
