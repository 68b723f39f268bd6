/*
 * Zooms the view while the zoom key is held with the setting on and no screen open. Each tick,
 * current eases toward target while active and back to 1 when not. The factor divides both the
 * field of view and mouse sensitivity, so turning slows as much as the view narrows. While the
 * zoom is active, scrolling multiplies target by powers of STEP, clamped to MIN and MAX. All state
 * is static: target keeps its value between uses, current is reset to 1 on logout, and looking
 * records the last active state so sounds play only on changes.
 */
package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.settings.ClientSettings;
import com.obbelor.mgcollection.settings.MGSettings;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.CalculatePlayerTurnEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

import org.lwjgl.glfw.GLFW;

/**
 * Spyglass-style zoom: hold a key, the view eases in, scroll adjusts the level. Purely client-side.
 * Mouse sensitivity is scaled down by the same factor ({@link CalculatePlayerTurnEvent}).
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientZoom {

    /**
     * One scroll notch up multiplies target by 1.15, and one notch down divides it.
     */
    private static final double STEP = 1.15;
    private static final double MIN = 1;
    private static final double MAX = 1000;
    /**
     * The fraction of the remaining gap closed per tick. Easing from 1 toward 4 gives 2.05, then
     * 2.7325, and so on.
     */
    private static final double EASE = 0.35;

    private ClientZoom() {
    }

    public static final KeyMapping ZOOM = new KeyMapping(
            "key.mgcollection.zoom",
            KeyConflictContext.IN_GAME,
            KeyModifier.NONE,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_C,
            KeyMapping.Category.MISC);

    /**
     * The starting zoom level, which only scrolling changes.
     */
    private static double target = 4;
    private static double current = 1;
    private static boolean looking;

    @SubscribeEvent
    static void register(RegisterKeyMappingsEvent event) {
        event.register(ZOOM);
    }

    private static boolean active() {
        // Only while no screen is open.
        return ClientSettings.isOn(MGSettings.ZOOM)
                && ZOOM.isDown()
                && Minecraft.getInstance().gui.screen() == null;
    }

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        MGErrors.guard("ClientZoom.onClientTick", () -> {
            boolean now = active();
            // The spyglass sound plays only when the zoom turns on or off, not every tick.
            if (now != looking) {
                LocalPlayer player = Minecraft.getInstance().player;
                if (player != null) {
                    player.playSound(now ? SoundEvents.SPYGLASS_USE : SoundEvents.SPYGLASS_STOP_USING, 1, 1);
                }
                looking = now;
            }
            double want = now ? target : 1;
            current += (want - current) * EASE;
            // Snaps to the goal once it is within 0.01, so current reaches exactly 1 and the FOV
            // and sensitivity hooks stop acting.
            if (Math.abs(want - current) < 0.01) {
                current = want;
            }
        });
    }

    @SubscribeEvent
    static void onScroll(InputEvent.MouseScrollingEvent event) {
        MGErrors.guard("ClientZoom.onScroll", () -> {
            if (!active()) {
                return;
            }
            double delta = event.getScrollDeltaY();
            if (delta == 0) {
                return;
            }
            // A target of 4 becomes 4.6 after one notch up. Fractional deltas give partial steps.
            target = Math.max(MIN, Math.min(MAX, target * Math.pow(STEP, delta)));
            event.setCanceled(true); // keep the hotbar still while scrolling the lens
        });
    }

    @SubscribeEvent
    static void onFov(ViewportEvent.ComputeFov event) {
        MGErrors.guard("ClientZoom.onFov", () -> {
            // Near 1 the FOV is left untouched. At 4 a 70-degree FOV becomes 17.5.
            if (current > 1.001) {
                event.setFOV((float) (event.getFOV() / current));
            }
        });
    }

    @SubscribeEvent
    static void onTurn(CalculatePlayerTurnEvent event) {
        MGErrors.guard("ClientZoom.onTurn", () -> {
            if (current > 1.001) {
                // Sensitivity is divided by the same factor as the FOV.
                event.setMouseSensitivity(event.getMouseSensitivity() / current);
            }
        });
    }

    @SubscribeEvent
    static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Only current is reset, so the next world starts unzoomed while target keeps the last
        // level.
        current = 1;
    }
}
