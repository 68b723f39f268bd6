package com.obbelor.mgcollection.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.client.TrashScreen;
import com.obbelor.mgcollection.network.TrashPayload;
import com.obbelor.mgcollection.settings.ClientTrash;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * Exercises the trash feature both through the client screen and through TrashPayload messages
 * sent straight to the server. press finds a labelled widget by sampling the open screen every 4
 * pixels across and 2 down, then clicks the first match. The first test opens a chest, trashes the
 * carried stack with the button beside the container, trashes slots with a Ctrl-click and a
 * Ctrl-drag, checks the client history order and restores the newest stack from the trash screen.
 * The second checks that out-of-range indexes change nothing and that a restore into a full
 * inventory drops the stack as an item entity.
 */
class TrashBinTest {
    /** Presses the widget of the open screen whose label reads {@code label}. */
    static void press(String label) {
        Screen screen = Game.client().gui.screen();
        // The steps trade speed for coverage: a widget narrower than 4 pixels or shorter than 2
        // could be skipped over.
        for (int y = 0; y < screen.height; y += 2) {
            for (int x = 0; x < screen.width; x += 4) {
                // Empty spots and children that are not widgets fall through the pattern match and
                // the scan goes on.
                if (screen.getChildAt(x, y).orElse(null) instanceof AbstractWidget widget
                        && widget.getMessage().getString().equals(label)) {
                    Game.click(x, y, 0);
                    return;
                }
            }
        }
        // The screen is named in the message so a missing label fails with context.
        throw new AssertionError("no widget " + label + " in " + screen);
    }

    @Test
    void j45TrashButtonCtrlClickDragAndRestore() {
        ServerPlayer player = Game.reset(4000, 64, 300);
        BlockPos pos = new BlockPos(4001, 64, 300);
        Game.set(pos, Blocks.CHEST.defaultBlockState());
        ChestBlockEntity chest = (ChestBlockEntity) Game.level().getBlockEntity(pos);
        chest.setItem(0, new ItemStack(Items.PAPER, 7));
        chest.setItem(1, new ItemStack(Items.SNOWBALL, 4));
        player.getInventory().setItem(9, new ItemStack(Items.STONE, 3));
        Game.use(pos);
        // One tick lets the chest screen open on the client before it is cast below.
        Game.tick(1);
        var screen = (AbstractContainerScreen<?>) Game.client().gui.screen();
        // The button beside the screen trashes the carried stack.
        screen.getMenu().setCarried(new ItemStack(Items.EGG, 2));
        // 6 pixels right of the container's right edge and 2 below its top is where the trash
        // button is clicked; the same point is used again further down.
        Game.click(screen.getGuiLeft() + screen.getXSize() + 6, screen.getGuiTop() + 2, 0);
        assertTrue(screen.getMenu().getCarried().isEmpty());
        // Ctrl-click trashes the hovered slot; a Ctrl-drag trashes each slot crossed.
        Game.hold(GLFW.GLFW_KEY_LEFT_CONTROL, true);
        try {
            // Game.hover returns the screen point of a slot as {x, y}.
            int[] at = Game.hover(screen.getMenu().slots.get(0));
            Game.click(at[0], at[1], 0);
            at = Game.hover(screen.getMenu().slots.get(1));
            // The press is built once and reused for the release so both land on slot 1's point,
            // with the drag passing over slot 27 in between.
            MouseButtonEvent press = new MouseButtonEvent(at[0], at[1], new MouseButtonInfo(0, 0));
            Game.post(new ScreenEvent.MouseButtonPressed.Pre(screen, press, false));
            // Slot 27 is the first menu slot after the 27 chest slots, which in a single chest
            // menu is player inventory slot 9, the one holding the stone.
            at = Game.hover(screen.getMenu().slots.get(27));
            Game.post(new ScreenEvent.MouseDragged.Pre(screen, new MouseButtonEvent(at[0], at[1], new MouseButtonInfo(0, 0))));
            Game.post(new ScreenEvent.MouseButtonReleased.Pre(screen, press));
            // Two ticks let the server handle the trash requests and the history reach the client
            // before the checks.
            Game.tick(2);
        } finally {
            // Control is released in finally so a failure does not leave it held for later tests.
            Game.hold(GLFW.GLFW_KEY_LEFT_CONTROL, false);
        }
        assertTrue(chest.isEmpty());
        assertTrue(player.getInventory().getItem(9).isEmpty());
        // The client holds the last throws, newest first.
        List<ItemStack> kept = ClientTrash.stacks();
        // Newest first is the reverse of the trash order: egg by the button, paper from slot 0,
        // snowball from slot 1 as the drag starts, stone from slot 27. Item names print as
        // "minecraft:stone", hence the prefix is stripped.
        assertEquals(List.of("stone x3", "snowball x4", "paper x7", "egg x2"),
                kept.stream().map(s -> s.getItem() + " x" + s.getCount()).map(s -> s.replace("minecraft:", "")).toList());
        // With an empty cursor the button opens the trash screen; its restore button gives the stack back.
        Game.click(screen.getGuiLeft() + screen.getXSize() + 6, screen.getGuiTop() + 2, 0);
        assertTrue(Game.client().gui.screen() instanceof TrashScreen);
        ItemStack stone = kept.get(0);
        // The label is built the same way as the restore button's text, from the stack's name and
        // count, so press can find it.
        String label = net.minecraft.network.chat.Component.translatable("screen.mgcollection.trash.restore",
                stone.getHoverName(), stone.getCount()).getString();
        assertTrue(Game.draw(0, 0).contains(label), Game.draw(0, 0).toString());
        press(label);
        Game.tick(2);
        // The restored stone is expected in inventory slot 0.
        assertTrue(player.getInventory().getItem(0).is(Items.STONE), player.getInventory().getItem(0).toString());
        // Restoring removes the entry, so the history shrinks from 4 to 3.
        assertEquals(3, ClientTrash.stacks().size());
    }

    @Test
    void trashRefusesBadIndexesAndDropsWhatDoesNotFit() {
        ServerPlayer player = Game.reset(4000, 64, 400);
        player.getInventory().setItem(9, new ItemStack(Items.PAPER, 5));
        // Slot 9 of the inventory menu is inventory slot 9: trashed. Slot 99 does not exist.
        ClientPacketDistributor.sendToServer(TrashPayload.slot(99));
        ClientPacketDistributor.sendToServer(TrashPayload.slot(9));
        Game.tick(2);
        assertTrue(player.getInventory().getItem(9).isEmpty());
        // The history size is read instead of assumed, so the check does not depend on what
        // earlier tests trashed.
        int kept = ClientTrash.stacks().size();
        // Restoring an index past the history does nothing.
        ClientPacketDistributor.sendToServer(TrashPayload.restore(kept));
        Game.tick(2);
        assertEquals(kept, ClientTrash.stacks().size());
        // A full inventory: the restored stack is dropped at the player's feet.
        for (int slot = 0; slot < 36; slot++) {
            player.getInventory().setItem(slot, new ItemStack(Items.STONE, 64));
        }
        // Index 0 is the newest entry, the 5 paper trashed above.
        ClientPacketDistributor.sendToServer(TrashPayload.restore(0));
        Game.tick(2);
        // The search box is the player's block grown by 2 on every side.
        assertTrue(Game.level().getEntitiesOfClass(ItemEntity.class, new AABB(player.blockPosition()).inflate(2))
                .stream().anyMatch(e -> e.getItem().is(Items.PAPER) && e.getItem().getCount() == 5));
    }
}
