package com.obbelor.mgcollection.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.settings.ClientSettings;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ClientMouseTest {

    static AbstractContainerScreen<?> screen() {
        return (AbstractContainerScreen<?>) Game.client().gui.screen();
    }

    /** Scrolls over a slot of the open screen; returns whether a tweak took the scroll. */
    static boolean scroll(int slot, double delta) {
        int[] at = Game.hover(screen().getMenu().slots.get(slot));
        boolean taken = Game.post(new ScreenEvent.MouseScrolled.Pre(screen(), at[0], at[1], delta)).isCanceled();
        Game.tick(1);
        return taken;
    }

    static MouseButtonEvent left(int[] at) {
        return new MouseButtonEvent(at[0], at[1], new MouseButtonInfo(0, 0));
    }

    @Test
    void j51ScrollMovesOneShiftDragQuickMovesScrollTakesTheResult() {
        ServerPlayer player = Game.reset(4000, 64, 1300);
        BlockPos pos = new BlockPos(4001, 64, 1300);
        ChestBlockEntity chest = Game.chest(pos);
        chest.setItem(0, new ItemStack(Items.PAPER, 5));
        Inventory inventory = player.getInventory();
        inventory.setItem(9, new ItemStack(Items.STONE, 10));
        inventory.setItem(10, new ItemStack(Items.EGG, 4));
        inventory.setItem(11, new ItemStack(Items.SNOWBALL, 3));
        Game.use(pos);
        Game.tick(1);
        // Up over the player's stone pushes one into the chest; down over the chest's paper pulls one.
        assertTrue(scroll(27, 1));
        assertEquals(9, inventory.getItem(9).getCount());
        assertTrue(chest.getItem(1).is(Items.STONE) && chest.getItem(1).getCount() == 1, chest.getItem(1).toString());
        assertTrue(scroll(0, -1));
        assertEquals(4, chest.getItem(0).getCount());
        assertTrue(inventory.getItem(12).is(Items.PAPER) && inventory.getItem(12).getCount() == 1);
        // Shift held: the press quick-moves the egg, the drag over the snowballs moves them too.
        Game.hold(GLFW.GLFW_KEY_LEFT_SHIFT, true);
        try {
            int[] at = Game.hover(screen().getMenu().slots.get(28));
            if (!Game.post(new ScreenEvent.MouseButtonPressed.Pre(screen(), left(at), false)).isCanceled()) {
                screen().mouseClicked(left(at), false);
            }
            at = Game.hover(screen().getMenu().slots.get(29));
            Game.post(new ScreenEvent.MouseDragged.Pre(screen(), left(at)));
            Game.post(new ScreenEvent.MouseButtonReleased.Pre(screen(), left(at)));
            Game.tick(1);
        } finally {
            Game.hold(GLFW.GLFW_KEY_LEFT_SHIFT, false);
        }
        assertTrue(inventory.getItem(10).isEmpty() && inventory.getItem(11).isEmpty());
        assertTrue(chest.getItem(2).is(Items.EGG) && chest.getItem(3).is(Items.SNOWBALL), chest.getItem(3).toString());
        player.closeContainer();
        Game.tick(1);
        // Down over a crafting result takes it, as one click on it would.
        Game.client().setScreenAndShow(new InventoryScreen(Game.client().player));
        try {
            player.inventoryMenu.slots.get(0).set(new ItemStack(Items.PAPER, 4));
            screen().getMenu().slots.get(0).set(new ItemStack(Items.PAPER, 4));
            assertTrue(scroll(0, -1));
            assertEquals(4, player.inventoryMenu.getCarried().getCount());
        } finally {
            player.inventoryMenu.setCarried(ItemStack.EMPTY);
            screen().getMenu().slots.get(0).set(ItemStack.EMPTY);
            Game.client().setScreenAndShow(null);
        }
    }

    @Test
    void scrollStandsDownWithAHeldStackOrTheSettingOff() {
        ServerPlayer player = Game.reset(4000, 64, 1400);
        BlockPos pos = new BlockPos(4001, 64, 1400);
        ChestBlockEntity chest = Game.chest(pos);
        player.getInventory().setItem(9, new ItemStack(Items.STONE, 10));
        Game.use(pos);
        Game.tick(1);
        // A held stack: the three clicks would swap, so nothing is done.
        screen().getMenu().setCarried(new ItemStack(Items.EGG, 1));
        assertFalse(scroll(27, 1));
        screen().getMenu().setCarried(ItemStack.EMPTY);
        // Up over a chest slot, or down over a player slot, does not cross the line.
        chest.setItem(0, new ItemStack(Items.PAPER, 3));
        assertFalse(scroll(0, 1));
        assertFalse(scroll(27, -1));
        // The setting off.
        ClientSettings.put(MGSettings.MOUSE_SCROLL.id(), 0);
        try {
            assertFalse(scroll(27, 1));
        } finally {
            ClientSettings.put(MGSettings.MOUSE_SCROLL.id(), 1);
        }
        assertTrue(chest.getItem(0).getCount() == 3 && player.getInventory().getItem(9).getCount() == 10);
        player.closeContainer();
    }

    @Test
    void j52ClicksOutsideTheBackgroundReachTheWidgetOnly() {
        ServerPlayer player = Game.reset(4000, 64, 1500);
        BlockPos pos = new BlockPos(4001, 64, 1500);
        ChestBlockEntity chest = Game.chest(pos);
        chest.setItem(9, new ItemStack(Items.PAPER, 2));
        Game.use(pos);
        Game.tick(1);
        var menu = screen().getMenu();
        int[] button = {screen().getGuiLeft() + screen().getXSize() + 6, screen().getGuiTop() + 2};
        // A middle click on the trash button beside the chest: the screen never sees it, so no sort.
        Game.hover(menu.slots.get(9));
        var middle = new MouseButtonEvent(button[0], button[1], new MouseButtonInfo(2, 0));
        assertTrue(Game.post(new ScreenEvent.MouseButtonPressed.Pre(screen(), middle, false)).isCanceled());
        Game.tick(1);
        assertTrue(chest.getItem(9).is(Items.PAPER) && chest.getItem(0).isEmpty());
        // A left press there goes to the button (which trashes the held stack); drag and release are swallowed.
        menu.setCarried(new ItemStack(Items.EGG, 2));
        assertTrue(Game.post(new ScreenEvent.MouseButtonPressed.Pre(screen(), left(button), false)).isCanceled());
        assertTrue(Game.post(new ScreenEvent.MouseDragged.Pre(screen(), left(button))).isCanceled());
        assertTrue(Game.post(new ScreenEvent.MouseButtonReleased.Pre(screen(), left(button))).isCanceled());
        Game.tick(1);
        assertTrue(menu.getCarried().isEmpty());
        // Inside the background the press is the screen's: it picks up the slot.
        int[] at = Game.hover(menu.slots.get(9));
        assertFalse(Game.post(new ScreenEvent.MouseButtonPressed.Pre(screen(), left(at), false)).isCanceled());
        assertFalse(Game.post(new ScreenEvent.MouseButtonReleased.Pre(screen(), left(at))).isCanceled());
        player.closeContainer();
    }
}
