package com.obbelor.mgcollection;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Test support: boots the mod once per test JVM the way the launcher does, and drives the game as
 * the player would (typed lines, events, ticks). Each test works in its own area of the world.
 */
public final class Game {
    private static boolean booted;

    private Game() {
    }

    public static synchronized Main game() {
        if (!booted) {
            // Each test run starts from an empty game dir, so files of an earlier run don't leak in.
            String dir = System.getProperty("mgcollection.gamedir");
            if (dir != null) {
                try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(java.nio.file.Path.of(dir))) {
                    files.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(java.io.File::delete);
                } catch (java.io.IOException missing) {
                    // Nothing to clear.
                }
            }
            booted = true;
        }
        return Main.boot();
    }

    public static ServerPlayer player() {
        return game().player;
    }

    public static ServerLevel level() {
        return player().level();
    }

    public static Minecraft client() {
        return game().client;
    }

    public static void tick(int times) {
        game().tick(times);
    }

    public static <T extends Event> T post(T event) {
        game();
        return NeoForge.EVENT_BUS.post(event);
    }

    /** Types a line as the player, lets it reach the server and back, and returns the new chat lines. */
    public static List<String> type(String line) {
        int before = client().gui.hud.chat().size();
        game().type(line);
        tick(3);
        List<String> lines = new ArrayList<>();
        for (Component message : client().gui.hud.chat().subList(before, client().gui.hud.chat().size())) {
            lines.add(message.getString());
        }
        return lines;
    }

    /** Empties the player's inventory, closes menus and stands the player at the given spot. */
    public static ServerPlayer reset(int x, int y, int z) {
        ServerPlayer player = player();
        player.closeContainer();
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            inventory.setItem(slot, ItemStack.EMPTY);
        }
        inventory.setSelectedSlot(0);
        player.snapTo(x + 0.5, y, z + 0.5, 0, 0);
        tick(1);
        return player;
    }

    /** Sets blocks on the server level. */
    public static void set(BlockPos pos, BlockState state) {
        level().setBlock(pos, state, 3);
    }

    /** A stone floor of the given radius under the spot, so the player stands on something. */
    public static void floor(int x, int y, int z, int radius) {
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                set(new BlockPos(x + dx, y - 1, z + dz), Blocks.STONE.defaultBlockState());
            }
        }
    }

    /** A right click on a block as the game does it: the event, then (unless canceled) the block's use; one tick. */
    public static boolean use(BlockPos pos) {
        ServerPlayer player = player();
        boolean canceled = post(new net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock(
                player, net.minecraft.world.InteractionHand.MAIN_HAND, pos, net.minecraft.core.Direction.UP)).isCanceled();
        if (!canceled) {
            level().getBlockState(pos).useWithoutItem(level(), player, new net.minecraft.world.phys.BlockHitResult(
                    net.minecraft.world.phys.Vec3.atCenterOf(pos), net.minecraft.core.Direction.UP, pos, false));
        }
        tick(1);
        return !canceled;
    }

    /** Holds down (or lets go of) a key on the client's keyboard, e.g. GLFW.GLFW_KEY_LEFT_SHIFT. */
    public static void hold(int key, boolean down) {
        net.minecraft.client.KeyMapping.set(com.mojang.blaze3d.platform.InputConstants.Type.KEYSYM.getOrCreate(key), down);
    }

    /** Presses a keyboard key once, e.g. GLFW.GLFW_KEY_R, as the game passes it to the mappings bound to it; one tick. */
    public static void press(int key) {
        net.minecraft.client.KeyMapping.click(com.mojang.blaze3d.platform.InputConstants.Type.KEYSYM.getOrCreate(key));
        tick(1);
    }

    /** Draws one frame of the open screen with the mouse at (x, y); returns the texts it drew. */
    public static List<String> draw(int x, int y) {
        net.minecraft.client.gui.screens.Screen screen = client().gui.screen();
        net.minecraft.client.gui.GuiGraphicsExtractor graphics =
                new net.minecraft.client.gui.GuiGraphicsExtractor(screen.width, screen.height, x, y, 0);
        screen.extractRenderState(graphics, x, y, 0);
        return graphics.texts();
    }

    /** The mouse over a slot of the open container screen (one frame drawn there); returns its centre. */
    public static int[] hover(net.minecraft.world.inventory.Slot slot) {
        var screen = (net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?>) client().gui.screen();
        int[] at = {screen.getGuiLeft() + slot.x + 8, screen.getGuiTop() + slot.y + 8};
        draw(at[0], at[1]);
        return at;
    }

    /** A mouse press and release on the open screen as the mouse handler does it (Pre events first); one tick. */
    public static void click(double x, double y, int button) {
        net.minecraft.client.gui.screens.Screen screen = client().gui.screen();
        var event = new net.minecraft.client.input.MouseButtonEvent(x, y, new net.minecraft.client.input.MouseButtonInfo(button, 0));
        if (!post(new net.neoforged.neoforge.client.event.ScreenEvent.MouseButtonPressed.Pre(screen, event, false)).isCanceled()) {
            screen.mouseClicked(event, false);
        }
        if (!post(new net.neoforged.neoforge.client.event.ScreenEvent.MouseButtonReleased.Pre(screen, event)).isCanceled()) {
            screen.mouseReleased(event);
        }
        tick(1);
    }

    /** Changes a setting from the client as a settings widget does (one tick); returns the old value to restore. */
    public static int setting(com.obbelor.mgcollection.settings.MGOption option, int value) {
        int old = com.obbelor.mgcollection.settings.MGSettings.get(player(), option);
        net.neoforged.neoforge.client.network.ClientPacketDistributor.sendToServer(
                new com.obbelor.mgcollection.network.SetSettingPayload(option.id(), value));
        tick(1);
        return old;
    }

    /** The open screen's widget whose message reads the given text (the screen's own widget list). */
    public static net.minecraft.client.gui.components.AbstractWidget widget(String text) {
        try {
            java.lang.reflect.Field children = net.minecraft.client.gui.screens.Screen.class.getDeclaredField("children");
            children.setAccessible(true);
            for (Object child : (List<?>) children.get(client().gui.screen())) {
                if (child instanceof net.minecraft.client.gui.components.AbstractWidget widget
                        && widget.getMessage().getString().equals(text)) {
                    return widget;
                }
            }
        } catch (ReflectiveOperationException broken) {
            throw new IllegalStateException(broken);
        }
        throw new AssertionError("No widget '" + text + "' on " + client().gui.screen());
    }

    /**
     * A respawn after death as the game does it: a new entity for the same profile takes over from
     * the dead one ({@code restoreFrom}), then PlayerRespawnEvent is posted. As the launcher keeps
     * one player entity, that entity then takes the new one's state (inventory, experience,
     * persisted data, messages) and plays on as the respawned player; the new entity is returned.
     */
    public static ServerPlayer respawn(ServerPlayer dead) {
        ServerPlayer fresh = new ServerPlayer(dead.level(), dead.getGameProfile());
        fresh.restoreFrom(dead, false);
        fresh.snapTo(dead.getX(), dead.getY(), dead.getZ(), 0, 0);
        post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerRespawnEvent(fresh));
        dead.restoreFrom(fresh, true);
        dead.getPersistentData().put("PlayerPersisted",
                fresh.getPersistentData().getCompoundOrEmpty("PlayerPersisted").copy());
        fresh.getReceivedMessages().forEach(dead::sendSystemMessage);
        return fresh;
    }

    /** A chest placed at pos, with its block entity. */
    public static net.minecraft.world.level.block.entity.ChestBlockEntity chest(BlockPos pos) {
        set(pos, Blocks.CHEST.defaultBlockState());
        return (net.minecraft.world.level.block.entity.ChestBlockEntity) level().getBlockEntity(pos);
    }
}
