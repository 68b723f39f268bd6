package com.obbelor.mgcollection.feature.holo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.client.ClientHoloScaleInput;
import com.obbelor.mgcollection.item.ModItems;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

/**
 * Covers the holo scale item. In the main hand it cancels both the left-click start and the right
 * click on a block, while held only in the off hand a main-hand right click goes through. The
 * second test selects a 30 x 30 square with the client player, by a left click on one corner and a
 * right click on the opposite one, sets ClientHoloScaleInput.divisions to 3, renders the GUI into
 * a GuiGraphicsExtractor and expects exactly two texts containing "/", both reading "2/3". The
 * finally block restores divisions, sends a sneaking left click, releases sneak and empties the
 * hand.
 */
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
        // With the scale only in the off hand, a main-hand right click is left alone.
        assertFalse(Game.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, Direction.UP)).isCanceled());
        player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
    }

    @Test
    void j75SplitLabelsOfASquareRunAlongTheNumberedEdge() {
        ServerPlayer player = Game.reset(3000, 64, 1800);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.HOLO_SCALE.get()));
        // Standing inside a 30 x 30 selection on the line of the 2/3 mark along X, looking north at it.
        player.snapTo(3019.5, 64, 1819, 180, 0);
        Game.tick(1);
        // The clicks go through the client player, after one tick has carried the new position
        // over to it.
        var client = Game.client().player;
        Game.post(new PlayerInteractEvent.LeftClickBlock(client, new BlockPos(3000, 63, 1800), Direction.UP,
                PlayerInteractEvent.LeftClickBlock.Action.START));
        Game.post(new PlayerInteractEvent.RightClickBlock(client, InteractionHand.MAIN_HAND, new BlockPos(3029, 63, 1829), Direction.UP));
        // divisions is a static shared field, so its old value is kept for the finally block.
        int divisions = ClientHoloScaleInput.divisions;
        ClientHoloScaleInput.divisions = 3;
        try {
            // A 427 by 240 target collects the texts the GUI draws in this frame.
            GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(427, 240, 0, 0, 0);
            Game.post(new RenderGuiEvent.Post(graphics));
            // Only texts with a "/" are fraction labels; two of them means both labels along the
            // numbered edge read "2/3".
            assertEquals(List.of("2/3", "2/3"), graphics.texts().stream().filter(t -> t.contains("/")).toList());
        } finally {
            ClientHoloScaleInput.divisions = divisions;
            client.setShiftKeyDown(true);
            Game.post(new PlayerInteractEvent.LeftClickBlock(client, BlockPos.ZERO, Direction.UP,
                    PlayerInteractEvent.LeftClickBlock.Action.START));
            client.setShiftKeyDown(false);
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
    }
}
