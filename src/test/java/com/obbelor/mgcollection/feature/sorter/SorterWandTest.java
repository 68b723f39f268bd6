/*
 * Tests the sorter wand. Plain left and right clicks set the box corners, shift-right on a chest
 * adds or removes an overflow chest, and shift-left on a chest applies or clears the sorter
 * config. The wand helper posts the click event with shift set as asked, requires the event to
 * come back canceled, and returns the key of the last chat reply, which every assert compares. The
 * first test also reads the selection sent to the holder's client. The second test checks refusals
 * and taking over a chest stored under another owner name.
 */
package com.obbelor.mgcollection.feature.sorter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.client.ClientSorterView;
import com.obbelor.mgcollection.item.ModItems;
import com.obbelor.mgcollection.network.SorterViewPayload;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.LeftClickBlock;

import org.junit.jupiter.api.Test;

class SorterWandTest {
    /** A wand click as the game posts it (shift held or not); returns the translation key of the reply. */
    static String wand(ServerPlayer player, BlockPos pos, boolean left, boolean shift) {
        // Shift is set only for this click and cleared in finally, so a failed assertion cannot
        // leave it held.
        player.setShiftKeyDown(shift);
        try {
            boolean canceled = left
                    ? Game.post(new LeftClickBlock(player, pos, Direction.UP, LeftClickBlock.Action.START)).isCanceled()
                    : Game.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, Direction.UP)).isCanceled();
            // Every wand click, whatever it does, must come back canceled, so the block is neither
            // broken nor opened.
            assertTrue(canceled, "the wand never breaks or opens the block");
        } finally {
            player.setShiftKeyDown(false);
        }
        List<Component> said = player.getReceivedMessages();
        // The cast needs the last reply to be translatable, and an empty message list would throw.
        return ((TranslatableContents) said.get(said.size() - 1).getContents()).getKey();
    }

    static ServerPlayer holding(ServerPlayer player) {
        // The wand goes into the selected hotbar slot, so the main hand holds it.
        player.getInventory().setItem(player.getInventory().getSelectedSlot(), new ItemStack(ModItems.SORTER_WAND.get()));
        return player;
    }

    @Test
    void j48WandPicksCornersOverflowAndAppliesTheSorter() throws ReflectiveOperationException {
        ServerPlayer player = holding(Game.reset(4000, 64, 800));
        BlockPos sorter = new BlockPos(4001, 64, 800);
        BlockPos spare = new BlockPos(4001, 64, 803);
        BlockPos target = new BlockPos(4006, 64, 803);
        // There are three chests: the sorter, the overflow chest and a target inside the box.
        for (BlockPos pos : List.of(sorter, spare, target)) {
            Game.set(pos, Blocks.CHEST.defaultBlockState());
        }
        // A plain left click sets corner A.
        assertEquals("message.mgcollection.sorter.point_a", wand(player, new BlockPos(4005, 64, 802), true, false));
        // A plain right click sets corner B. The box from (4005, 64, 802) to (4008, 66, 805) is 4
        // by 3 by 4, which is 48 blocks.
        assertEquals("message.mgcollection.sorter.corner_size", wand(player, new BlockPos(4008, 66, 805), false, false));
        // Shift-right on a chest adds it to the overflow list.
        assertEquals("message.mgcollection.sorter.overflow_added", wand(player, spare, false, true));
        // Shift-left on a chest applies the corners and overflow list and makes that chest a
        // sorter.
        assertEquals("message.mgcollection.sorter.applied", wand(player, sorter, true, true));
        SorterConfig config = SorterChests.configOf(Game.level(), sorter);
        // The stored config holds the sorter flag, both corners, the overflow list and the owner
        // name.
        assertEquals(new SorterConfig(true, new BlockPos(4005, 64, 802), new BlockPos(4008, 66, 805), List.of(spare), "Dev"), config);
        List<Component> said = player.getReceivedMessages();
        // The applied reply is rendered with 1 and 1. The box holds one chest, the target, and one
        // overflow chest is listed.
        assertEquals(Component.translatable("message.mgcollection.sorter.applied", 1, 1).getString(),
                said.get(said.size() - 1).getString());
        // The holder's client gets the selection to draw.
        Game.tick(10);
        // After ten ticks the client holds the selection. view is a static field, read by
        // reflection with get(null).
        var field = ClientSorterView.class.getDeclaredField("view");
        field.setAccessible(true);
        SorterViewPayload view = (SorterViewPayload) field.get(null);
        assertTrue(view.hasA() && view.hasB(), view.toString());
        assertEquals(new BlockPos(4008, 66, 805), view.b());
        assertEquals(List.of(spare), view.overflow());
        // Shift-left on a sorter turns it off; shift-right on a listed overflow chest takes it out.
        assertEquals("message.mgcollection.sorter.unset", wand(player, sorter, true, true));
        assertFalse(SorterChests.configOf(Game.level(), sorter).sorter());
        assertEquals("message.mgcollection.sorter.overflow_removed", wand(player, spare, false, true));
    }

    @Test
    void wandRefusesNonChestsMissingCornersOversizeAndStrangersSorters() {
        Game.reset(4000, 64, 900);
        ServerPlayer other = holding(new ServerPlayer(Game.level(), new GameProfile(UUID.randomUUID(), "Other")));
        other.snapTo(4000.5, 64, 900.5, 0, 0);
        BlockPos chest = new BlockPos(4001, 64, 900);
        Game.set(chest, Blocks.CHEST.defaultBlockState());
        Game.set(chest.offset(0, 0, 2), Blocks.STONE.defaultBlockState());
        // Shift-left on a stone block is refused as not a chest.
        assertEquals("message.mgcollection.sorter.not_chest", wand(other, chest.offset(0, 0, 2), true, true));
        // This new player has picked no corners, so there is no range to apply.
        assertEquals("message.mgcollection.sorter.need_range", wand(other, chest, true, true));
        // 40 x 40 x 40 is over the 32768 limit: warned at the corner, refused at apply.
        wand(other, new BlockPos(4010, 60, 910), true, false);
        assertEquals("message.mgcollection.sorter.corner_over", wand(other, new BlockPos(4049, 99, 949), false, false));
        assertEquals("message.mgcollection.sorter.too_big", wand(other, chest, true, true));
        // The refused apply leaves the chest without a sorter.
        assertFalse(SorterChests.configOf(Game.level(), chest).sorter());
        // A chest that was Dev's sorter: the first shift-click only warns, the second takes it over.
        SorterChests.setConfig(Game.level(), chest, SorterConfig.NONE.withOwner("Dev")
                .withRange(new BlockPos(4002, 64, 901), new BlockPos(4004, 64, 903), List.of()).asSorter(false));
        // The corners are picked again so the apply below is not refused for size or for having no
        // range.
        wand(other, new BlockPos(4002, 64, 901), true, false);
        wand(other, new BlockPos(4003, 64, 903), false, false);
        // The first apply only warns, and the stored owner is unchanged.
        assertEquals("message.mgcollection.sorter.other_owner", wand(other, chest, true, true));
        assertEquals("Dev", SorterChests.configOf(Game.level(), chest).owner());
        // A second apply on the same chest goes through and stores this player's name as owner.
        assertEquals("message.mgcollection.sorter.applied", wand(other, chest, true, true));
        assertEquals("Other", SorterChests.configOf(Game.level(), chest).owner());
    }
}
