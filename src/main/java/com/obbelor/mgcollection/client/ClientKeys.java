/*
 * Registers the mod's key mappings on the client and turns their presses into screens, overlay
 * messages or packets to the server. Tick handlers drain each mapping's queued clicks with
 * consumeClick; the pre-tick one throws them away while a screen is open or no player exists, and
 * claim drains other mappings on the same key so one press acts once. On login it runs a one-time
 * migration of old default bindings, guarded by a marker file in the config directory, and a
 * once-per-launch Xaero waypoint import held in a static flag. Inside container screens the sort
 * key or a middle click sends the hovered slot index to the server and is cancelled.
 */
package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGCollection;
import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.map.ClientMap;
import com.obbelor.mgcollection.map.Waypoints;
import com.obbelor.mgcollection.map.XaeroImport;
import com.obbelor.mgcollection.network.DragPayload;
import com.obbelor.mgcollection.network.SetSettingPayload;
import com.obbelor.mgcollection.network.SortPayload;
import com.obbelor.mgcollection.settings.ClientSettings;
import com.obbelor.mgcollection.settings.MGSettings;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

import org.lwjgl.glfw.GLFW;

/**
 * キー操作を集約する。押す人がいるのはクライアントだけなので、キー登録もサーバーに
 * 送る一手もここに置く。
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientKeys {
    private ClientKeys() {
    }

    public static final KeyMapping SORT = new KeyMapping("key.mgcollection.sort",
            GLFW.GLFW_KEY_R, KeyMapping.Category.INVENTORY);

    /**
     * Shares the R default with SORT; SORT is only checked inside container screens, while this
     * one is limited to the IN_GAME context.
     */
    public static final KeyMapping WORLD_MAP = new KeyMapping("key.mgcollection.worldmap",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYBOARD.getOrCreate(GLFW.GLFW_KEY_R),
            KeyMapping.Category.MISC);

    /**
     * Shares the F key with QUICK_WAYPOINT, which adds Shift; the tick handler tells the two apart
     * by checking Shift itself.
     */
    public static final KeyMapping WAYPOINT_LIST = new KeyMapping("key.mgcollection.waypoints",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYBOARD.getOrCreate(GLFW.GLFW_KEY_F),
            KeyMapping.Category.MISC);
    /** 見ている所に即座に打つ。Shift 付き */
    public static final KeyMapping QUICK_WAYPOINT = new KeyMapping("key.mgcollection.quick_waypoint",
            KeyConflictContext.IN_GAME, KeyModifier.SHIFT,
            InputConstants.Type.KEYBOARD.getOrCreate(GLFW.GLFW_KEY_F), KeyMapping.Category.MISC);

    /* ブロックを回すキー。既定では未割当にする */
    public static final KeyMapping ROTATE_LEFT = new KeyMapping("key.mgcollection.rotate_left",
            InputConstants.UNKNOWN.getValue(), KeyMapping.Category.MISC);
    public static final KeyMapping ROTATE_RIGHT = new KeyMapping("key.mgcollection.rotate_right",
            InputConstants.UNKNOWN.getValue(), KeyMapping.Category.MISC);
    public static final KeyMapping ROTATE_UP = new KeyMapping("key.mgcollection.rotate_up",
            InputConstants.UNKNOWN.getValue(), KeyMapping.Category.MISC);
    public static final KeyMapping ROTATE_DOWN = new KeyMapping("key.mgcollection.rotate_down",
            InputConstants.UNKNOWN.getValue(), KeyMapping.Category.MISC);

    public static final KeyMapping DRAG = new KeyMapping("key.mgcollection.drag",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYBOARD.getOrCreate(GLFW.GLFW_KEY_G), KeyMapping.Category.MISC);

    /**
     * キーイベントそのものと、そこから引いたキーの両方で割当と照合する。
     */
    public static boolean pressed(KeyMapping mapping, KeyEvent event) {
        // A press counts if either comparison succeeds.
        return mapping.matches(event) || mapping.matches(InputConstants.getKey(event));
    }

    /**
     * Toggles the waypoint beacon setting from the post-tick handler.
     */
    public static final KeyMapping WAYPOINT_SHOW = new KeyMapping("key.mgcollection.waypoint_show",
            GLFW.GLFW_KEY_B, KeyMapping.Category.MISC);

    /** Xaero の地点を取り込み済みか */
    private static boolean imported;

    /** 旧既定からの移し替えが済んだ印のファイル名 */
    private static final String KEYS_MOVED = "mgcollection-keys-2.1.0.done";

    @SubscribeEvent
    static void register(RegisterKeyMappingsEvent event) {
        // Every KeyMapping field of this class is registered here, so a new mapping must be added
        // to this list as well.
        event.register(SORT);
        event.register(WORLD_MAP);
        event.register(WAYPOINT_LIST);
        event.register(QUICK_WAYPOINT);
        event.register(WAYPOINT_SHOW);
        event.register(ROTATE_LEFT);
        event.register(ROTATE_RIGHT);
        event.register(ROTATE_UP);
        event.register(ROTATE_DOWN);
        event.register(DRAG);
    }

    /** 左右どちらかの Shift が押されているか */
    private static boolean shiftDown() {
        return InputConstants.isKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT)
            || InputConstants.isKeyDown(GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    @SubscribeEvent
    static void onClientTickPre(ClientTickEvent.Pre event) {
        MGErrors.guard("ClientKeys.onClientTickPre", () -> {
            Minecraft mc = Minecraft.getInstance();
            // 画面が開いている間やプレイヤーがいない時は、押下を捨てるだけにする
            if (mc.gui.screen() != null || mc.player == null) {
                // The non-short-circuit | drains all three queues on every pass. With || a click
                // left in QUICK_WAYPOINT or WAYPOINT_LIST would survive while the screen is open
                // and fire once it closes.
                while (WORLD_MAP.consumeClick() | QUICK_WAYPOINT.consumeClick() | WAYPOINT_LIST.consumeClick()) {
                }
                return;
            }

            while (WORLD_MAP.consumeClick()) {
                // Drains clicks queued on other mappings bound to the same key before acting. With
                // the defaults, R is also SORT's key, so SORT's queued click is dropped here.
                claim(mc, WORLD_MAP);
                mc.setScreenAndShow(new WorldMapScreen(null));
            }
            while (QUICK_WAYPOINT.consumeClick()) {
                claim(mc, QUICK_WAYPOINT);
                Waypoints.Point p = QuickWaypoint.create("Q");
                // create may return null, in which case no overlay message is shown.
                if (p != null) {
                    mc.gui.hud.setOverlayMessage(Component.translatable(
                            "message.mgcollection.waypoint.quick",
                            p.pos().getX(), p.pos().getY(), p.pos().getZ()), false);
                }
            }
            while (WAYPOINT_LIST.consumeClick()) {
                claim(mc, WAYPOINT_LIST);
                // Shift 付きは即席の地点に回す
                if (!shiftDown()) {
                    mc.setScreenAndShow(new WaypointListScreen(null));
                }
            }
        });
    }

    /** 同じキーに割り当てられた他の割当の押下を消費し、二重に働かせない */
    private static void claim(Minecraft mc, KeyMapping ours) {
        for (KeyMapping other : mc.options.keyMappings) {
            if (other != ours && other.same(ours)) {
                while (other.consumeClick()) {
                }
            }
        }
    }

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        MGErrors.guard("ClientKeys.onClientTick", () -> {
            // Clicks are drained even when the drag setting is off, so they cannot pile up; the
            // packet is only sent while the setting is on.
            while (DRAG.consumeClick()) {
                if (ClientSettings.isOn(MGSettings.DRAG)) {
                    ClientPacketDistributor.sendToServer(new DragPayload());
                }
            }
            while (WAYPOINT_SHOW.consumeClick()) {
                // The new value is the flip of the client's current copy, and the message is
                // chosen from that old value. For example, now=true sends 0 and shows the
                // beacon-off message.
                boolean now = ClientSettings.isOn(MGSettings.WAYPOINT_BEACON);
                ClientPacketDistributor.sendToServer(
                        new SetSettingPayload(MGSettings.WAYPOINT_BEACON.id(), now ? 0 : 1));
                Minecraft.getInstance().gui.hud.setOverlayMessage(
                        Component.translatable(now ? "message.mgcollection.beacon.off" : "message.mgcollection.beacon.on"), false);
            }
        });
    }

    /**
     * 旧既定のまま保存された割当を、最初の一回だけ新しい既定へ移す。
     * 印のファイルがあれば何もしない。
     */
    private static void moveOldDefaults() {
        Path mark = FMLPaths.CONFIGDIR.get().resolve(KEYS_MOVED);
        if (Files.exists(mark)) {
            return;
        }
        // Each moveIf call runs on its own, so every old default is checked even after an earlier
        // one matched.
        boolean changed = false;
        if (moveIf(WORLD_MAP, GLFW.GLFW_KEY_M, KeyModifier.NONE)) {
            changed = true;
        }
        if (moveIf(WAYPOINT_LIST, GLFW.GLFW_KEY_U, KeyModifier.NONE)) {
            changed = true;
        }
        if (moveIf(QUICK_WAYPOINT, GLFW.GLFW_KEY_U, KeyModifier.SHIFT)) {
            changed = true;
        }

        // resetMapping and save only run when at least one binding actually changed.
        if (changed) {
            KeyMapping.resetMapping(); // 衝突警告を更新
            Minecraft.getInstance().options.save(); // 新定義を保存
        }
        // The marker is written whether or not anything moved, so the check runs only once. If the
        // write fails, the check repeats on the next login.
        try {
            Files.writeString(mark, "moved=" + changed + "\n");
        } catch (IOException e) {
            MGCollection.LOGGER.warn("[MG-Collection] キーの移し替えの印を書けなかった", e);
        }
    }

    /**
     * 割当も修飾キーも旧既定のままだった時だけ触る。割当を変えた人の設定は動かさない。
     */
    private static boolean moveIf(KeyMapping mapping, int oldKey, KeyModifier oldModifier) {
        // All three must match: keyboard type, the old key code and the old modifier. For example,
        // WAYPOINT_LIST still on plain U is reset to its F default, while a user binding of
        // Shift+U is left alone.
        if (mapping.getKey().getType() == InputConstants.Type.KEYBOARD
                && mapping.getKey().getValue() == oldKey
                && mapping.getKeyModifier() == oldModifier) {
            mapping.setToDefault();
            return true;
        }
        return false;
    }

    /**
     * 自動取込は起動中に一回きり。何度もやると消した点が戻ってくる。
     */
    @SubscribeEvent
    static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        // Runs on every login, but returns at once once the marker file exists.
        MGErrors.guard("ClientKeys.moveOldDefaults", ClientKeys::moveOldDefaults);
        MGErrors.guard("ClientKeys.importWaypoints", () -> {
            if (imported) {
                return;
            }
            // The flag is set before reading, so an import that throws part-way is not retried
            // during this launch.
            imported = true;
            Waypoints waypoints = ClientMap.waypoints();
            int added = 0;
            for (Waypoints.Point p : XaeroImport.read(FMLPaths.GAMEDIR.get())) {
                // Only points that add reports as newly added are counted.
                if (waypoints.add(p)) {
                    added++;
                }
            }
            // Saving and the overlay message happen only when at least one point was added.
            if (added > 0) {
                waypoints.save();
                Minecraft.getInstance().gui.hud.setOverlayMessage(
                        Component.translatable("message.mgcollection.map.imported", added), false);
            }
        });
    }

    @SubscribeEvent
    static void onScreenKey(ScreenEvent.KeyPressed.Pre event) {
        MGErrors.guard("ClientKeys.onScreenKey", () -> {
            Screen screen = event.getScreen();
            if (screen instanceof AbstractContainerScreen<?> cs) {
                // Cancelling keeps the key from reaching the screen's own handling once a sort has
                // been sent.
                if (SORT.matches(event.getKeyEvent())) {
                    sort(cs);
                    event.setCanceled(true);
                }
            }
        });
    }

    /** 中クリックでも整理する。クリエイティブと Ctrl 押下時はバニラに譲る */
    @SubscribeEvent
    static void onScreenMouse(ScreenEvent.MouseButtonPressed.Pre event) {
        MGErrors.guard("ClientKeys.onScreenMouse", () -> {
            if (event.getButton() != GLFW.GLFW_MOUSE_BUTTON_MIDDLE) {
                return;
            }
            Screen screen = event.getScreen();
            if (!(screen instanceof AbstractContainerScreen<?> cs)) {
                return;
            }
            LocalPlayer player = Minecraft.getInstance().player;
            // Also returns when no player exists.
            if (player == null || player.hasInfiniteMaterials() || cs.getMinecraft().hasControlDown()) {
                return;
            }
            sort(cs);
            event.setCanceled(true);
        });
    }

    private static void sort(AbstractContainerScreen<?> screen) {
        Slot slot = screen.getRawHoveredSlot();
        // The index is the slot's own index within the menu, or -1 when the pointer is over no
        // slot.
        int index = slot == null ? -1 : slot.index;

        ClientPacketDistributor.sendToServer(new SortPayload(index));
    }

}
