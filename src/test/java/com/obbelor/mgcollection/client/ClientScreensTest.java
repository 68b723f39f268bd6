/*
 * Drives the mod's client screens through the harness by opening an inventory screen, clicking
 * widgets found by their translated labels and reading the text the screen draws. Settings tests
 * check both the server value in MGSettings and the client cache in ClientSettings after a tick.
 * Holo scale tests post left and right click block events and read the start, end and guides state
 * that ClientHoloScaleInput keeps. Other tests collect the packs from the game's repository
 * sources to read the seamless glass pack, and shift-click an elytra into its slot, then store a
 * stack through the cargo row. Each test restores the settings it touched and closes the screen in
 * finally.
 */
package com.obbelor.mgcollection.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.feature.Cargo;
import com.obbelor.mgcollection.feature.ElytraSlot;
import com.obbelor.mgcollection.item.ModItems;
import com.obbelor.mgcollection.settings.ClientElytra;
import com.obbelor.mgcollection.settings.ClientSettings;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.RepositorySource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.LeftClickBlock.Action;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ClientScreensTest {
    /** mgabilities' cargo enchantment, as CargoTest stands it in. */
    private static final Holder<Enchantment> HIGH_CARGO = new Registry<Enchantment>(Registries.ENCHANTMENT)
            .register(Identifier.fromNamespaceAndPath("mgabilities", "high_cargo"), new Enchantment(1));

    private static Minecraft mc() {
        return Game.client();
    }

    /**
     * Both the widget lookup and the draw checks compare against translated text, so the tests
     * follow the language file's values.
     */
    private static String tr(String key, Object... args) {
        return Component.translatable(key, args).getString();
    }

    /** Clicks the open screen's widget with that (translated) text. */
    private static void press(String key) {
        // The click lands one pixel inside the widget's top-left corner with button 0, the left
        // button.
        AbstractWidget widget = Game.widget(tr(key));
        Game.click(widget.getX() + 1, widget.getY() + 1, 0);
    }

    /**
     * Any open screen is closed before the reset, then a fresh inventory screen is built for the
     * client player and shown.
     */
    private static InventoryScreen inventory(int z) {
        mc().setScreenAndShow(null);
        Game.reset(6000, 64, z);
        InventoryScreen screen = new InventoryScreen(mc().player);
        mc().setScreenAndShow(screen);
        return screen;
    }

    @Test
    void j65MenuOpensCategoryScreensTogglesResetsAndItemList() {
        inventory(1100);
        // The old value is restored through Game.setting in finally, whatever state the toggle and
        // reset leave behind.
        int old = MGSettings.get(Game.player(), MGSettings.CHUNK_BORDER);
        try {
            press("screen.mgcollection.menu.short");
            assertInstanceOf(MGMenuScreen.class, mc().gui.screen());
            press("screen.mgcollection.category.overlay");
            assertInstanceOf(OptionGroupScreen.class, mc().gui.screen());
            press("option.mgcollection.chunk_border");
            assertTrue(ClientSettings.isOn(MGSettings.CHUNK_BORDER));
            // A tick passes after the reset button before both the server value and the client
            // cache are read back as 0.
            press("screen.mgcollection.reset");
            Game.tick(1);
            assertEquals(0, MGSettings.get(Game.player(), MGSettings.CHUNK_BORDER));
            assertEquals(0, ClientSettings.get(MGSettings.CHUNK_BORDER));
            // Closing the option group must lead back to a screen where the items button can be
            // found.
            mc().gui.screen().onClose();
            press("screen.mgcollection.menu.items");
            assertInstanceOf(ItemListScreen.class, mc().gui.screen());
            String entry = tr("screen.mgcollection.entry", Component.translatable(ModItems.HOLO_SCALE.get().getDescriptionId()),
                    Component.translatable(ModItems.HOLO_SCALE.get().getDescriptionId() + ".desc"));
            // Spaces are removed from both the drawn text and the expected entry, so padding or
            // wrapping spaces do not break the match.
            assertTrue(String.join("", Game.draw(0, 0)).replace(" ", "").contains(entry.replace(" ", "")), entry);
        } finally {
            mc().setScreenAndShow(null);
            Game.setting(MGSettings.CHUNK_BORDER, old);
        }
    }

    @Test
    void j66QuickTogglesFlipSettingsAndBulkButtonOpensOptions() {
        inventory(1200);
        int old = MGSettings.get(Game.player(), MGSettings.TREE_FELL);
        try {
            press("screen.mgcollection.quick.tree");
            // 1 - old flips a 0 or 1 value: an old value of 0 expects 1, and an old value of 1
            // expects 0.
            assertEquals(1 - old, MGSettings.get(Game.player(), MGSettings.TREE_FELL));
            assertEquals(1 - old, ClientSettings.get(MGSettings.TREE_FELL));
            press("screen.mgcollection.bulk.options");
            assertInstanceOf(OptionGroupScreen.class, mc().gui.screen());
            // The bulk options button must open the option group that draws the bulk break
            // category title.
            assertTrue(Game.draw(0, 0).contains(tr("screen.mgcollection.category.bulk_break")));
        } finally {
            mc().setScreenAndShow(null);
            Game.setting(MGSettings.TREE_FELL, old);
        }
    }

    @Test
    void j76HoloScaleInputSetsEndsAndOpensItsScreen() {
        ServerPlayer player = Game.reset(6000, 64, 1300);
        // Selecting slot 0 on the client makes the holo scale put in slot 0 on the server the held
        // item once a tick has synced it.
        mc().player.getInventory().setSelectedSlot(0);
        mc().setScreenAndShow(null);
        player.getInventory().setItem(0, new ItemStack(ModItems.HOLO_SCALE.get()));
        Game.tick(1);
        BlockPos a = new BlockPos(6001, 63, 1301);
        BlockPos b = new BlockPos(6005, 63, 1304);
        // A left click sets a as the start, and a right click sets b as the end.
        Game.post(new PlayerInteractEvent.LeftClickBlock(mc().player, a, Direction.UP, Action.START));
        Game.post(new PlayerInteractEvent.RightClickBlock(mc().player, InteractionHand.MAIN_HAND, b, Direction.UP));
        assertEquals(a, ClientHoloScaleInput.start());
        assertEquals(b, ClientHoloScaleInput.end());
        // The guides flag is saved so the finally block can restore it after the click flips it.
        boolean guides = ClientHoloScaleInput.guides;
        mc().player.setShiftKeyDown(true);
        try {
            // The same right click while sneaking opens the holo scale screen.
            Game.post(new PlayerInteractEvent.RightClickBlock(mc().player, InteractionHand.MAIN_HAND, b, Direction.UP));
            HoloScaleScreen screen = assertInstanceOf(HoloScaleScreen.class, mc().gui.screen());
            // The click lands 80 pixels left of and 55 above the screen's centre, where it must
            // flip the guides flag.
            Game.click(screen.width / 2 - 80, screen.height / 2 - 55, 0);
            assertEquals(!guides, ClientHoloScaleInput.guides);
            // The label shows the new state: if guides was on before the click, the drawn text
            // must read off.
            assertTrue(Game.draw(0, 0).contains(tr("screen.mgcollection.holo.guides",
                    Component.translatable(guides ? "screen.mgcollection.holo.off" : "screen.mgcollection.holo.on"))));
            // With sneak still held, a left click on a must leave no start point.
            Game.post(new PlayerInteractEvent.LeftClickBlock(mc().player, a, Direction.UP, Action.START));
            assertNull(ClientHoloScaleInput.start());
        } finally {
            mc().player.setShiftKeyDown(false);
            ClientHoloScaleInput.guides = guides;
            mc().setScreenAndShow(null);
        }
    }

    @Test
    void j77SeamlessGlassPackServesFlatGlassOnlyWhenOn() throws Exception {
        List<Pack> packs = new ArrayList<>();
        // Every repository source adds its packs to one list, which is then searched by id;
        // orElseThrow fails the test if the pack is absent.
        for (RepositorySource source : Game.game().packSources) {
            source.loadPacks(packs::add);
        }
        Pack pack = packs.stream().filter(p -> p.location().id().equals("mgcollection/seamless_glass")).findFirst().orElseThrow();
        PackResources resources = pack.resources().openPrimary(pack.location());
        Identifier model = Identifier.withDefaultNamespace("models/block/glass.json");
        // Game.setting returns the value it replaced, which the finally block puts back.
        int old = Game.setting(MGSettings.SEAMLESS_GLASS, 1);
        try {
            // With the setting on, the vanilla glass model served by the pack must name the mod's
            // clear_glass.
            try (InputStream in = resources.getResource(PackType.CLIENT_RESOURCES, model).get()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("mgcollection:block/clear_glass"));
            }
            Game.setting(MGSettings.SEAMLESS_GLASS, 0);
            // The same resources object answers differently once the setting is off, so it must
            // read the setting on each call rather than once when opened.
            assertNull(resources.getResource(PackType.CLIENT_RESOURCES, model));
            assertTrue(resources.getNamespaces(PackType.CLIENT_RESOURCES).isEmpty());
        } finally {
            Game.setting(MGSettings.SEAMLESS_GLASS, old);
        }
    }

    @Test
    void j78ShiftClickEquipsElytraAndGaugeShowsIt() {
        InventoryScreen screen = inventory(1400);
        ServerPlayer player = Game.player();
        // The elytra starts in container slot 9, and the screen slot backed by that index of the
        // client inventory is found below.
        player.getInventory().setItem(9, new ItemStack(Items.ELYTRA));
        Game.tick(1);
        Slot slot = screen.getMenu().slots.stream()
                .filter(s -> s.container == mc().player.getInventory() && s.getContainerSlot() == 9).findFirst().orElseThrow();
        int[] at = Game.hover(slot);
        // Shift is released in finally so later tests do not run with it still held.
        Game.hold(GLFW.GLFW_KEY_LEFT_SHIFT, true);
        try {
            Game.click(at[0], at[1], 0);
        } finally {
            Game.hold(GLFW.GLFW_KEY_LEFT_SHIFT, false);
        }
        Game.tick(1);
        try {
            // After one tick the elytra must be in the elytra slot and gone from slot 9, the
            // client copy must mirror it, and the gauge must draw 100.
            assertTrue(ElytraSlot.get(player).is(Items.ELYTRA));
            assertTrue(player.getInventory().getItem(9).isEmpty());
            assertTrue(ClientElytra.get().is(Items.ELYTRA));
            assertTrue(Game.draw(0, 0).contains(tr("screen.mgcollection.elytra.on", 100)));
            // A cargo elytra worn adds the cargo row; a right click on its first slot stores the cursor stack.
            ItemStack wings = new ItemStack(Items.ELYTRA);
            // Only an elytra enchanted with the cargo holder and worn in the chest slot should add
            // the cargo row; two ticks let the screen pick it up.
            wings.enchant(HIGH_CARGO, 1);
            player.setItemSlot(EquipmentSlot.CHEST, wings);
            Game.tick(2);
            AbstractWidget row = Game.widget(tr("screen.mgcollection.cargo"));
            player.containerMenu.setCarried(new ItemStack(Items.FIREWORK_ROCKET, 3));
            // Button 1 is a right click, aimed just past the row's inset at its first slot.
            Game.click(row.getX() + ClientCargoRow.INSET + 4, row.getY() + 6, 1);
            Game.tick(1);
            // The first stored stack read from the carrier must hold all 3 rockets from the
            // cursor.
            assertEquals(3, Cargo.read(Cargo.carrier(player)).get(0).getCount());
        } finally {
            player.containerMenu.setCarried(ItemStack.EMPTY);
            player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
            ElytraSlot.set(player, ItemStack.EMPTY);
            mc().setScreenAndShow(null);
            Game.tick(1);
        }
    }

    @Test
    void faultsHoloNeedsTheItemElytraShiftClickYieldsWhenSlotIsFull() {
        InventoryScreen screen = inventory(1500);
        ServerPlayer player = Game.player();
        BlockPos a = new BlockPos(6003, 63, 1503);
        // With the screen closed and no holo scale held, the right click must not make a the end
        // point.
        mc().setScreenAndShow(null);
        Game.post(new PlayerInteractEvent.RightClickBlock(mc().player, InteractionHand.MAIN_HAND, a, Direction.UP));
        assertTrue(!a.equals(ClientHoloScaleInput.end()));
        mc().setScreenAndShow(screen);
        // The elytra slot is filled first, so the shift-click on the second elytra has nowhere to
        // go.
        ElytraSlot.set(player, new ItemStack(Items.ELYTRA));
        player.getInventory().setItem(9, new ItemStack(Items.ELYTRA));
        Game.tick(2);
        Slot slot = screen.getMenu().slots.stream()
                .filter(s -> s.container == mc().player.getInventory() && s.getContainerSlot() == 9).findFirst().orElseThrow();
        int[] at = Game.hover(slot);
        Game.hold(GLFW.GLFW_KEY_LEFT_SHIFT, true);
        try {
            var event = new net.minecraft.client.input.MouseButtonEvent(at[0], at[1],
                    new net.minecraft.client.input.MouseButtonInfo(0, 0));
            // The press event must stay uncancelled, leaving the click to the screen's own
            // handling.
            assertTrue(!Game.post(new net.neoforged.neoforge.client.event.ScreenEvent.MouseButtonPressed.Pre(
                    screen, event, false)).isCanceled());
        } finally {
            Game.hold(GLFW.GLFW_KEY_LEFT_SHIFT, false);
            ElytraSlot.set(player, ItemStack.EMPTY);
            mc().setScreenAndShow(null);
            Game.tick(1);
        }
    }
}
