/*
 * Tests container sorting from the client screen to the server: the sort key, the middle click,
 * slot locks, auto sort per container and for the player, and the server's refusal of requests
 * that are out of range. Each test resets at its own coordinates, fills a chest or the player's
 * inventory, and opens a screen. It then gives input through Game and ticks so the request can
 * reach the server before assertSlot checks the slots. Preferences are read back through AutoSort,
 * and the player's auto sort flag lives in MGSettings.
 */
package com.obbelor.mgcollection.feature.sort;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.network.SortLockPayload;
import com.obbelor.mgcollection.network.SortPayload;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class InventorySortTest {

    static AbstractContainerScreen<?> screen() {
        // The cast only works while a container screen is showing, so callers must open one first,
        // either with Game.use and a tick or with setScreenAndShow.
        return (AbstractContainerScreen<?>) Game.client().gui.screen();
    }

    static void assertSlot(Container container, int slot, Item item, int count) {
        ItemStack stack = container.getItem(slot);
        // A count of 0 means the slot must be empty, whatever item is passed; otherwise both the
        // item and the count must match. On failure the message names the slot and its stack.
        assertTrue(count == 0 ? stack.isEmpty() : stack.is(item) && stack.getCount() == count,
                "slot " + slot + ": " + stack);
    }

    @Test
    void j43SortKeyAndMiddleClickSortTheHoveredContainer() {
        ServerPlayer player = Game.reset(4000, 64, 0);
        BlockPos pos = new BlockPos(4001, 64, 0);
        ChestBlockEntity chest = Game.chest(pos);
        chest.setItem(4, new ItemStack(Items.PAPER, 10));
        chest.setItem(9, new ItemStack(Items.STONE, 5));
        chest.setItem(20, new ItemStack(Items.PAPER, 60));
        Inventory inventory = player.getInventory();
        inventory.setItem(15, new ItemStack(Items.EGG, 5));
        inventory.setItem(30, new ItemStack(Items.EGG, 4));
        Game.use(pos);
        // This tick lets the chest screen appear on the client before screen() casts it.
        Game.tick(1);
        // The sort key with no slot under the mouse sorts the open chest: stone first, paper merged.
        Game.draw(0, 0);
        KeyEvent key = new KeyEvent(GLFW.GLFW_KEY_R, 0, 0);
        // The key event comes back canceled, so the screen gets no second go at the R key.
        assertTrue(Game.post(new ScreenEvent.KeyPressed.Pre(screen(), key)).isCanceled());
        Game.tick(2);
        // Stone sorts before paper. The 10 and 60 paper merge to 70, which fills one stack of 64
        // and leaves 6 in the next slot.
        assertSlot(chest, 0, Items.STONE, 5);
        assertSlot(chest, 1, Items.PAPER, 64);
        assertSlot(chest, 2, Items.PAPER, 6);
        assertSlot(chest, 3, Items.AIR, 0);
        // The player's 5 eggs in slot 15 are untouched, so only the chest was sorted.
        assertSlot(inventory, 15, Items.EGG, 5);
        // A middle click on a slot of the player's storage sorts that storage only.
        int[] at = Game.hover(screen().getMenu().slots.get(27 + 15 - 9));
        // Button 2 is the middle mouse button.
        Game.click(at[0], at[1], 2);
        Game.tick(1);
        // The 5 and 4 eggs merge into 9 at slot 9, the first main-storage slot, leaving slots 15
        // and 30 empty.
        assertSlot(inventory, 9, Items.EGG, 9);
        assertSlot(inventory, 15, Items.AIR, 0);
        assertSlot(inventory, 30, Items.AIR, 0);
        // With only the own inventory open, the sort key with no slot under the mouse sorts the storage.
        player.closeContainer();
        // Paper in slot 20 sits after the eggs, and sorting the storage has to move it; it ends at
        // slot 9 in this run.
        inventory.setItem(20, new ItemStack(Items.PAPER, 3));
        Game.client().setScreenAndShow(new InventoryScreen(Game.client().player));
        try {
            Game.draw(0, 0);
            Game.post(new ScreenEvent.KeyPressed.Pre(screen(), key));
            Game.tick(2);
            assertSlot(inventory, 9, Items.PAPER, 3);
        } finally {
            // The screen is closed in finally so it does not stay open if an assertion fails.
            Game.client().setScreenAndShow(null);
        }
    }

    @Test
    void j44AutoSortLocksAndToggles() {
        ServerPlayer player = Game.reset(4000, 64, 100);
        BlockPos pos = new BlockPos(4001, 64, 100);
        ChestBlockEntity chest = Game.chest(pos);
        Game.use(pos);
        Game.tick(1);
        // Alt-click on chest slot 0 locks it; the toggle button turns the chest's auto sort on.
        int[] at = Game.hover(screen().getMenu().slots.get(0));
        // Alt is held only around this click and released in finally, so the toggle click below is
        // a plain click.
        Game.hold(GLFW.GLFW_KEY_LEFT_ALT, true);
        try {
            Game.click(at[0], at[1], 0);
        } finally {
            Game.hold(GLFW.GLFW_KEY_LEFT_ALT, false);
        }
        // The toggle button sits 6 pixels right of the chest panel and 50 pixels below its top.
        Game.click(screen().getGuiLeft() + screen().getXSize() + 6, screen().getGuiTop() + 50, 0);
        Game.tick(1);
        SortPref pref = AutoSort.prefOf(Game.level(), pos);
        // The lock on slot 0 and the auto flag must both be stored for the chest's position; the
        // pref's string form shows in any failure.
        assertTrue(pref.isLocked(0) && pref.auto(), pref.toString());
        player.closeContainer();
        Game.tick(1);
        // Items put in (as a hopper would) are sorted by the next scan; the locked slot stays.
        chest.setItem(0, new ItemStack(Items.PAPER, 1));
        chest.setItem(20, new ItemStack(Items.STONE, 3));
        chest.setItem(25, new ItemStack(Items.PAPER, 2));
        // After 41 ticks, slot 0 still holds its single paper even though 2 paper sat in slot 25.
        // The locked slot neither merges nor moves, and the rest fill from slot 1: stone, then
        // paper.
        Game.tick(41);
        assertSlot(chest, 0, Items.PAPER, 1);
        assertSlot(chest, 1, Items.STONE, 3);
        assertSlot(chest, 2, Items.PAPER, 2);

        // The player's own inventory: the toggle button on the inventory screen turns auto_sort on.
        Game.client().setScreenAndShow(new InventoryScreen(Game.client().player));
        try {
            Game.click(screen().getGuiLeft() + screen().getXSize() + 6, screen().getGuiTop() + 50, 0);
            Game.tick(2);
            // The click reaches the server within two ticks and turns the player's AUTO_SORT
            // setting on.
            assertTrue(MGSettings.isOn(player, MGSettings.AUTO_SORT));
            Game.tick(21);
            // Items are added only after a 21-tick wait. Another 21 ticks later, stone from slot
            // 12 is at 9 and egg from slot 30 is at 10.
            player.getInventory().setItem(30, new ItemStack(Items.EGG, 3));
            player.getInventory().setItem(12, new ItemStack(Items.STONE, 2));
            Game.tick(21);
            assertSlot(player.getInventory(), 9, Items.STONE, 2);
            assertSlot(player.getInventory(), 10, Items.EGG, 3);
        } finally {
            // Both settings go back to their defaults in finally, whatever failed, so auto sort
            // does not stay on for the player.
            MGSettings.set(player, MGSettings.AUTO_SORT, 0);
            MGSettings.set(player, MGSettings.SORT_MODE, MGSettings.SORT_MODE.defaultValue());
            Game.client().setScreenAndShow(null);
        }
        // A double chest opened at its second half is not re-sorted while open, only at close.
        BlockPos anchor = new BlockPos(4001, 64, 102);
        // A LEFT-typed and a RIGHT-typed chest side by side form one double chest, with the anchor
        // as the left half.
        Game.set(anchor, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.LEFT));
        Game.set(anchor.relative(Direction.EAST), Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.RIGHT));
        // The pref with mode 0 is stored on the anchor position, while the open below happens on
        // the other half.
        AutoSort.setPref(Game.level(), anchor, SortPref.NONE.withMode(0));
        Game.tick(21);
        Game.use(anchor.relative(Direction.EAST));
        // containerOf gives the double chest's combined contents, so slot 20 is read the same way
        // before and after the close.
        Container both = AutoSort.containerOf(Game.level(), anchor);
        both.setItem(20, new ItemStack(Items.STONE, 3));
        Game.tick(41);
        // After 41 ticks the stone is still at 20, so nothing sorted the chest while it was open.
        // Closing it then moves the stone to slot 0 with no tick in between.
        assertSlot(both, 20, Items.STONE, 3);
        player.closeContainer();
        assertSlot(both, 0, Items.STONE, 3);
    }

    @Test
    void sortRequestsOutOfBoundsAreRefused() {
        ServerPlayer player = Game.reset(4000, 64, 200);
        BlockPos pos = new BlockPos(4001, 64, 200);
        ChestBlockEntity chest = Game.chest(pos);
        chest.setItem(26, new ItemStack(Items.STONE, 1));
        Game.use(pos);
        // A stale hovered index past the menu's slots falls back to the open chest.
        ClientPacketDistributor.sendToServer(new SortPayload(999));
        // Only main-storage slots 9..35 can be locked, not the hotbar.
        ClientPacketDistributor.sendToServer(new SortLockPayload(false, 3));
        Game.tick(2);
        assertSlot(chest, 0, Items.STONE, 1);
        assertFalse(AutoSort.playerPref(player).isLocked(3));
        // A chest lock from more than 12 blocks away is ignored.
        player.snapTo(4001.5, 64, 230.5, 0, 0);
        ClientPacketDistributor.sendToServer(new SortLockPayload(true, 5));
        Game.tick(2);
        assertFalse(AutoSort.prefOf(Game.level(), pos).isLocked(5));
    }
}
