/*
 * Exercises the client tools through the events and key mappings the game itself uses: zoom, free
 * camera, auto click, id copy, tool swap, edge placement, walking behind a screen, the chat box,
 * the spawn-light overlay and the drag badge. Each test begins with start, which clears any
 * screen, moves the player to a fresh spot at x 6000 with slot 0 selected, and lays a floor there.
 * Because each test uses its own z value, tests do not disturb one another's blocks. Changed
 * settings are saved from the value Game.setting returns, and finally blocks restore them and
 * release held keys.
 */
package com.obbelor.mgcollection.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;
import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.entity.ModEntityTypes;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.CalculatePlayerTurnEvent;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.LeftClickBlock.Action;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ClientToolsTest {
    private static Minecraft mc() {
        return Game.client();
    }

    private static InputConstants.Key key(int code) {
        return InputConstants.Type.KEYSYM.getOrCreate(code);
    }

    /**
     * Resolves a translation key with its arguments into the text the game would show. Assertions
     * therefore follow the active language instead of fixed strings.
     */
    private static String tr(String key, Object... args) {
        return Component.translatable(key, args).getString();
    }

    /**
     * Returns the action-bar message, or an empty string when none is set, so equality checks need
     * no null test.
     */
    private static String overlay() {
        Component message = mc().gui.hud.overlayMessage();
        return message == null ? "" : message.getString();
    }

    /** One HUD frame as the game draws it after the layers; the texts drawn. */
    private static List<String> hud() {
        // A fresh graphics object, sized to the scaled window, collects only what the
        // RenderGuiEvent.Post listeners draw in this one frame.
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(mc().getWindow().getGuiScaledWidth(),
                mc().getWindow().getGuiScaledHeight(), 0, 0, 0);
        Game.post(new RenderGuiEvent.Post(graphics));
        return graphics.texts();
    }

    private static double fov() {
        // Posts a field-of-view event that starts at 70 and returns the value after the listeners
        // have adjusted it; a result of 70 means no zoom is active.
        return Game.post(new ViewportEvent.ComputeFov(70, true)).getFOV();
    }

    private static ServerPlayer start(int z) {
        mc().setScreenAndShow(null);
        ServerPlayer player = Game.reset(6000, 64, z);
        // Selects slot 0 on the client player, so tests that fill slot 0 know what the hand holds.
        mc().player.getInventory().setSelectedSlot(0);
        Game.floor(6000, 64, z, 2);
        // One tick lets the floor and the new position reach the client before the test acts.
        Game.tick(1);
        return player;
    }

    @Test
    void j64KeyMappingsRegistered() {
        // Every mapping the mod adds must appear in the options' key list. The failure message
        // names the translated mapping that is missing.
        List<KeyMapping> all = List.of(mc().options.keyMappings);
        for (KeyMapping mapping : List.of(ClientKeys.SORT, ClientKeys.WORLD_MAP, ClientKeys.WAYPOINT_LIST,
                ClientKeys.QUICK_WAYPOINT, ClientKeys.ROTATE_LEFT, ClientKeys.ROTATE_RIGHT, ClientKeys.ROTATE_UP,
                ClientKeys.ROTATE_DOWN, ClientKeys.DRAG, ClientKeys.WAYPOINT_SHOW, ClientZoom.ZOOM,
                ClientFreeCam.TOGGLE, ClientAutoClick.TOGGLE, ClientCopyId.COPY)) {
            assertTrue(all.contains(mapping), mapping.getTranslatedKeyMessage().getString());
        }
    }

    @Test
    void j67ZoomDividesFovScrollZoomsSensitivityScaled() {
        start(100);
        // Holding zoom for 30 ticks lets it settle. The FOV becomes 70 / 4 = 17.5 and the mouse
        // sensitivity becomes 0.5 / 4 = 0.125.
        KeyMapping.set(ClientZoom.ZOOM.getKey(), true);
        try {
            Game.tick(30);
            assertEquals(70 / 4.0, fov(), 0.01);
            assertEquals(0.5 / 4.0, Game.post(new CalculatePlayerTurnEvent(0.5)).getMouseSensitivity(), 0.01);
            // A scroll while zoomed is cancelled. Two steps up multiply the divisor by 1.15 twice,
            // giving 70 / (4 × 1.3225) ≈ 13.23.
            assertTrue(Game.post(new InputEvent.MouseScrollingEvent(2)).isCanceled());
            Game.tick(30);
            assertEquals(70 / (4 * 1.15 * 1.15), fov(), 0.01);
            Game.post(new InputEvent.MouseScrollingEvent(-2));
        } finally {
            KeyMapping.set(ClientZoom.ZOOM.getKey(), false);
        }
        Game.tick(30);
        // Thirty ticks after the key is released, the FOV is back to exactly 70.
        assertEquals(70, fov(), 1e-9);
    }

    @Test
    void j68FreeCamDetachesFliesAndScrollsSpeed() {
        start(200);
        // Toggling free cam makes a separate entity the camera, while the player entity stays
        // where it was.
        KeyMapping.click(ClientFreeCam.TOGGLE.getKey());
        Game.tick(1);
        Entity camera = mc().getCameraEntity();
        assertNotSame(mc().player, camera);
        double z = camera.getZ();
        KeyMapping.set(mc().options.keyUp.getKey(), true);
        Game.tick(1);
        KeyMapping.set(mc().options.keyUp.getKey(), false);
        // One tick with forward held moves the camera exactly one block along +z, the direction
        // yaw 0 faces. The player stays at the block centre, z 200.5.
        assertEquals(z + 1, camera.getZ(), 1e-6);
        assertEquals(200.5, mc().player.getZ(), 1e-6);
        assertTrue(Game.post(new InputEvent.MouseScrollingEvent(1)).isCanceled());
        // One scroll step raises the fly speed to 1.25, shown in the overlay with two decimals.
        // The step down is posted before free cam is toggled off.
        assertEquals(tr("message.mgcollection.freecam.speed", String.format("%.2f", 1.25)), overlay());
        Game.post(new InputEvent.MouseScrollingEvent(-1));
        KeyMapping.click(ClientFreeCam.TOGGLE.getKey());
        Game.tick(1);
        assertSame(mc().player, mc().getCameraEntity());
    }

    @Test
    void j69AutoClickPressesAttackAtTheInterval() {
        start(300);
        // Sets a 5-tick interval and keeps the old value for the finally block.
        int old = Game.setting(MGSettings.AUTO_CLICK_INTERVAL, 5);
        KeyMapping attack = mc().options.keyAttack;
        try {
            // Drains clicks already queued on the attack key, so only the clicks made by auto
            // click are counted.
            while (attack.consumeClick()) {
            }
            KeyMapping.click(ClientAutoClick.TOGGLE.getKey());
            int presses = 0;
            for (int i = 0; i < 23; i++) {
                Game.tick(1);
                while (attack.consumeClick()) {
                    presses++;
                }
            }
            // Over 23 ticks at a 5-tick interval, the attack key is expected to be clicked exactly
            // 3 times.
            assertEquals(3, presses);
        } finally {
            KeyMapping.click(ClientAutoClick.TOGGLE.getKey());
            Game.tick(1);
            Game.setting(MGSettings.AUTO_CLICK_INTERVAL, old);
        }
        // Toggling auto click off leaves attack released and shows the off message.
        assertFalse(attack.isDown());
        assertEquals(tr("message.mgcollection.auto_click.off"), overlay());
    }

    /** Ctrl+C as the keyboard gives it. */
    private static void copy() {
        // Left Control is held around the copy key, so the combination matches the Ctrl+C the
        // keyboard sends.
        KeyMapping.set(key(GLFW.GLFW_KEY_LEFT_CONTROL), true);
        KeyMapping.click(ClientCopyId.COPY.getKey());
        Game.tick(1);
        KeyMapping.set(key(GLFW.GLFW_KEY_LEFT_CONTROL), false);
    }

    @Test
    void j70CopyIdPutsTheLookedAtBlockIdOnTheClipboard() {
        start(400);
        BlockPos pos = new BlockPos(6001, 64, 401);
        Game.set(pos, Blocks.DIRT.defaultBlockState());
        Game.tick(1);
        // The hit result is set by hand, so the copy sees the dirt block no matter where the
        // player is looking.
        mc().hitResult = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        copy();
        assertEquals("minecraft:dirt", mc().keyboardHandler.getClipboard());
    }

    @Test
    void j71ToolSwapPicksTheFastestToolAndSwitchesBack() {
        ServerPlayer player = start(500);
        // Slot 0 holds paper, which is no tool, so the return to slot 0 is easy to check. Slots 4
        // to 6 hold the three diamond tools.
        player.getInventory().setItem(0, new ItemStack(Items.PAPER));
        player.getInventory().setItem(4, new ItemStack(Items.DIAMOND_PICKAXE));
        player.getInventory().setItem(5, new ItemStack(Items.DIAMOND_AXE));
        player.getInventory().setItem(6, new ItemStack(Items.DIAMOND_SHOVEL));
        Game.set(new BlockPos(6001, 63, 500), Blocks.OAK_LOG.defaultBlockState());
        Game.set(new BlockPos(6002, 63, 500), Blocks.DIRT.defaultBlockState());
        Game.tick(1);
        // Stone, then a log and dirt in one burst: pickaxe, axe, shovel.
        BlockPos pos = new BlockPos(6000, 63, 500);
        for (int slot = 4; slot <= 6; slot++) {
            // Slot 4 pairs with x 6000 (stone), slot 5 with x 6001 (the log) and slot 6 with x
            // 6002 (dirt). Each start must select that slot on both the client and the server.
            BlockPos at = pos.offset(slot - 4, 0, 0);
            mc().gameMode.startDestroyBlock(at, Direction.UP);
            // The client game mode has already begun mining; this event is the cue the swap
            // listener reacts to.
            Game.post(new PlayerInteractEvent.LeftClickBlock(mc().player, at, Direction.UP, Action.START));
            Game.tick(1);
            assertEquals(slot, mc().player.getInventory().getSelectedSlot());
            assertEquals(slot, player.getInventory().getSelectedSlot());
        }
        mc().gameMode.stopDestroyBlock();
        Game.post(new PlayerInteractEvent.LeftClickBlock(mc().player, pos, Direction.UP, Action.STOP));
        // After the stop the tool stays selected for 8 ticks. By tick 10 the client is back on
        // slot 0, and the server follows one tick later.
        Game.tick(8);
        assertEquals(6, mc().player.getInventory().getSelectedSlot());
        Game.tick(2);
        assertEquals(0, mc().player.getInventory().getSelectedSlot());
        Game.tick(1);
        assertEquals(0, player.getInventory().getSelectedSlot());
    }

    /** The player looks south and down; the use key is pressed on the top of the block at the given spot. */
    private static HitResult useOnTop(BlockPos pos, double z) {
        // The hit lands on the block's top face at the x centre and the given z. A z near the
        // edge, such as 602.9 within 602..603, decides whether placement is retargeted.
        mc().hitResult = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1, z), Direction.UP, pos, false);
        // Posting the use-key event lets a listener replace mc().hitResult, and the replaced value
        // is returned for checking.
        Game.post(new InputEvent.InteractionKeyMappingTriggered(true, InteractionHand.MAIN_HAND));
        return mc().hitResult;
    }

    @Test
    void j72EdgePlaceRetargetsToTheSideFace() {
        ServerPlayer player = start(600);
        BlockPos pos = new BlockPos(6000, 64, 602);
        Game.set(pos, Blocks.STONE.defaultBlockState());
        player.getInventory().setItem(0, new ItemStack(Items.STONE, 8));
        // Pitch 60 looks down and yaw 0 faces +z, toward the stone two blocks ahead.
        player.snapTo(6000.5, 64, 600.5, 0, 60);
        Game.tick(1);
        BlockHitResult moved = (BlockHitResult) useOnTop(pos, 602.9);
        // A hit 0.1 from the south edge is moved to the south face of the same block.
        assertEquals(Direction.SOUTH, moved.getDirection());
        assertEquals(pos, moved.getBlockPos());
    }

    @Test
    void j73MoveInScreenWalksBehindAContainerScreen() {
        start(700);
        // With the inventory open, the forward key must still reach the player's input.
        mc().setScreenAndShow(new InventoryScreen(mc().player));
        Game.tick(1);
        KeyMapping.set(mc().options.keyUp.getKey(), true);
        try {
            // input.tick reads the key mappings immediately, without waiting for a game tick.
            mc().player.input.tick();
            assertTrue(mc().player.input.keyPresses.forward());
        } finally {
            KeyMapping.set(mc().options.keyUp.getKey(), false);
            mc().setScreenAndShow(null);
        }
    }

    @Test
    void j74ChatBoxShowsChatAndQuietTeleportHidesConfirmations() {
        ServerPlayer player = start(800);
        Game.type("j74 box line");
        // Spaces are stripped, so the check does not depend on how the line is split into drawn
        // texts.
        assertTrue(String.join("", hud()).replace(" ", "").contains("<Dev>j74boxline"), hud().toString());
        // The vanilla chat layer is cancelled, so chat appears only through the box.
        assertTrue(Game.post(new RenderGuiLayerEvent.Pre(VanillaGuiLayers.CHAT)).isCanceled());
        // Only lines added after this index are examined.
        int before = mc().gui.hud.chat().size();
        player.sendSystemMessage(Component.translatable("commands.teleport.success.location.single", "Dev", 1, 2, 3));
        player.sendSystemMessage(Component.literal("j74 after"));
        Game.tick(2);
        List<Component> shown = mc().gui.hud.chat().subList(before, mc().gui.hud.chat().size());
        // The teleport confirmation never enters the chat list, but the ordinary line that follows
        // it does.
        assertEquals(List.of("j74 after"), shown.stream().map(Component::getString).toList());
    }

    @Test
    void j75SpawnLightCountsDarkTilesWhileHoldingALight() {
        ServerPlayer player = start(900);
        player.getInventory().setItem(0, new ItemStack(Items.TORCH));
        Game.tick(1);
        // Holding a torch shows the count overlay. After a torch is placed at z 902, six ticks
        // later the second number changes from 25 to 24.
        assertEquals(tr("message.mgcollection.spawn_light.count", 0, 25), overlay());
        Game.set(new BlockPos(6000, 64, 902), Blocks.TORCH.defaultBlockState());
        Game.tick(6);
        assertEquals(tr("message.mgcollection.spawn_light.count", 0, 24), overlay());
        // With the chunk border on too, one tick keeps both overlays' shapes.
        int marks = Gizmos.collected().size();
        int border = Game.setting(MGSettings.CHUNK_BORDER, 1);
        try {
            Game.tick(2); // the slime chunks around arrive
            int both = Gizmos.collected().size();
            player.getInventory().setItem(0, ItemStack.EMPTY);
            Game.tick(1);
            // With the torch gone, one tick leaves only the border shapes. Those plus the earlier
            // marks must equal what both overlays drew together.
            assertEquals(marks + Gizmos.collected().size(), both);
        } finally {
            Game.setting(MGSettings.CHUNK_BORDER, border);
        }
    }

    @Test
    void j79DragBadgeNamesTheCarriedBlock() {
        ServerPlayer player = start(1000);
        // Pitch 90 looks straight down at the floor, the block the drag badge is expected to name
        // as stone.
        player.snapTo(6000.5, 64, 1000.5, 0, 90);
        Game.tick(1);
        String badge = tr("hud.mgcollection.dragging", Component.translatable("block.minecraft.stone"));
        KeyMapping.click(ClientKeys.DRAG.getKey());
        Game.tick(2);
        assertTrue(hud().contains(badge), hud().toString());
        KeyMapping.click(ClientKeys.DRAG.getKey());
        Game.tick(2);
        assertFalse(hud().contains(badge));
    }

    @Test
    void j80TorchArrowRendererRegistered() {
        Game.game();
        // Creating the entity needs the client level. The renderer lookup then shows that the
        // mod's renderer is registered for this type.
        Entity arrow = ModEntityTypes.TORCH_ARROW.get().create(mc().level, EntitySpawnReason.LOAD);
        assertInstanceOf(TorchArrowRenderer.class, mc().getEntityRenderDispatcher().getRenderer(arrow));
    }

    @Test
    void faultsMissesSettingsOffAndNoBetterTool() {
        ServerPlayer player = start(1600);
        // With no hit result, the copy leaves "kept" on the clipboard and shows the none message.
        mc().keyboardHandler.setClipboard("kept");
        mc().hitResult = null;
        copy();
        assertEquals("kept", mc().keyboardHandler.getClipboard());
        assertEquals(tr("message.mgcollection.copy_id.none"), overlay());

        player.getInventory().setItem(0, new ItemStack(Items.DIAMOND_PICKAXE));
        player.getInventory().setItem(4, new ItemStack(Items.PAPER));
        player.getInventory().setItem(1, new ItemStack(Items.STONE, 8));
        Game.tick(1);
        BlockPos floor = new BlockPos(6000, 63, 1600);
        // Slot 0 already holds a pickaxe and slot 4 only paper, so starting to mine keeps slot 0.
        Game.post(new PlayerInteractEvent.LeftClickBlock(mc().player, floor, Direction.UP, Action.START));
        assertEquals(0, mc().player.getInventory().getSelectedSlot());

        BlockPos pos = new BlockPos(6000, 64, 1602);
        Game.set(pos, Blocks.STONE.defaultBlockState());
        player.getInventory().setSelectedSlot(1);
        mc().player.getInventory().setSelectedSlot(1);
        player.snapTo(6000.5, 64, 1600.5, 0, 60);
        Game.tick(1);
        // A hit at the centre of the top face, z 1602.5, is not near an edge, so the face stays
        // UP.
        assertEquals(Direction.UP, ((BlockHitResult) useOnTop(pos, 1602.5)).getDirection());

        // All four features are turned off here, and each old value is kept for the finally block.
        int zoom = Game.setting(MGSettings.ZOOM, 0);
        int swap = Game.setting(MGSettings.TOOL_SWAP, 0);
        int edge = Game.setting(MGSettings.EDGE_PLACE, 0);
        int move = Game.setting(MGSettings.MOVE_IN_SCREEN, 0);
        KeyMapping.set(ClientZoom.ZOOM.getKey(), true);
        try {
            Game.tick(10);
            assertEquals(70, fov(), 1e-9);
            // With edge placement off, even the edge hit at 1602.9 stays on the top face.
            assertEquals(Direction.UP, ((BlockHitResult) useOnTop(pos, 1602.9)).getDirection());
            player.getInventory().setItem(1, new ItemStack(Items.PAPER));
            Game.tick(1);
            // Slot 1 now holds paper and slot 0 a pickaxe, yet with swap off mining keeps slot 1.
            Game.post(new PlayerInteractEvent.LeftClickBlock(mc().player, floor, Direction.UP, Action.START));
            assertEquals(1, mc().player.getInventory().getSelectedSlot());
            KeyMapping.set(ClientZoom.ZOOM.getKey(), false);
            mc().setScreenAndShow(new InventoryScreen(mc().player));
            KeyMapping.set(mc().options.keyUp.getKey(), true);
            mc().player.input.tick();
            // With move-in-screen off, forward does not pass through an open screen.
            assertFalse(mc().player.input.keyPresses.forward());
        } finally {
            KeyMapping.set(ClientZoom.ZOOM.getKey(), false);
            KeyMapping.set(mc().options.keyUp.getKey(), false);
            mc().setScreenAndShow(null);
            Game.setting(MGSettings.ZOOM, zoom);
            Game.setting(MGSettings.TOOL_SWAP, swap);
            Game.setting(MGSettings.EDGE_PLACE, edge);
            Game.setting(MGSettings.MOVE_IN_SCREEN, move);
        }
    }

    @Test
    void faultsAutoClickStopsOnScreenChatBoxSkipsActionBarAndHidesWhenOff() {
        ServerPlayer player = start(1700);
        KeyMapping.click(ClientAutoClick.TOGGLE.getKey());
        Game.tick(1);
        // Keeping a screen open for one tick stops auto click: the off message shows and attack is
        // released.
        mc().setScreenAndShow(new InventoryScreen(mc().player));
        Game.tick(1);
        mc().setScreenAndShow(null);
        assertEquals(tr("message.mgcollection.auto_click.off"), overlay());
        assertFalse(mc().options.keyAttack.isDown());

        player.sendSystemMessage(Component.literal("j74 visible"));
        Game.tick(2);
        // The launcher forwards every message as chat; an action-bar line reaches the client as the game posts it.
        Game.post(new ClientChatReceivedEvent.System(Component.literal("j74 action bar"), true));
        String drawn = String.join("", hud()).replace(" ", "");
        assertTrue(drawn.contains("j74visible"), drawn);
        assertFalse(drawn.contains("j74actionbar"), drawn);
        // With the chat box off, its lines disappear and the vanilla chat layer is no longer
        // cancelled.
        int old = Game.setting(MGSettings.CHAT_BOX, 0);
        try {
            assertFalse(String.join("", hud()).replace(" ", "").contains("j74visible"));
            assertFalse(Game.post(new RenderGuiLayerEvent.Pre(VanillaGuiLayers.CHAT)).isCanceled());
        } finally {
            Game.setting(MGSettings.CHAT_BOX, old);
        }
    }
}
