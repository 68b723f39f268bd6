package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.settings.ClientSettings;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Detached free camera: the movement keys fly, jump/sneak climb and descend, sprint boosts the
 * speed and the scroll wheel sets a speed multiplier. The player stays where it is while the
 * render distance is temporarily raised.
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientFreeCam {
    private ClientFreeCam() {
    }

    /** Whether the free camera is currently active. */
    public static boolean active() {
        // A non-null anchor is the only active flag; start sets it and stop clears it.
        return camera != null;
    }

    /** Freecam toggle, defaulting to F4. */
    public static final KeyMapping TOGGLE = new KeyMapping(
            "key.mgcollection.freecam", GLFW.GLFW_KEY_F4, KeyMapping.Category.MISC);

    /** Base fly speed in blocks per tick, before the multiplier and sprint boost apply. */
    private static final double SPEED = 1.0;
    /**
     * Sprint multiplies the scrolled speed by four, so at the default multiplier a held sprint key
     * flies 4 blocks per tick.
     */
    private static final double SPRINT = 4.0;
    /**
     * The multiplier stays between 0.25 and 16; each scroll notch multiplies or divides it by
     * 1.25, so about six notches take it from 1 to 0.25.
     */
    private static final double MULTIPLIER_MIN = 0.25;
    private static final double MULTIPLIER_MAX = 16.0;
    private static final double MULTIPLIER_STEP = 1.25;
    /**
     * Kept across sessions, so the next freecam starts at the last chosen speed.
     */
    private static double multiplier = 1.0;

    /** Render distance to restore on exit; -1 when not active. */
    private static int savedRenderDistance = -1;
    /** Smart-cull state to restore on exit. */
    private static boolean savedSmartCull = true;
    /** Initial back-off from the player along the view direction, so the player is visible. */
    private static final double START_BEHIND = 4.0;

    /** The anchor entity driving the camera; null when inactive. */
    private static @Nullable Entity camera;

    @SubscribeEvent
    static void register(final RegisterKeyMappingsEvent event) {
        event.register(TOGGLE);
    }

    @SubscribeEvent
    static void onClientTick(final ClientTickEvent.Post event) {
        MGErrors.guard("ClientFreeCam.onClientTick", () -> runOnClientTick(event));
    }

    private static void runOnClientTick(final ClientTickEvent.Post event) {
        final Minecraft mc = Minecraft.getInstance();
        final LocalPlayer player = mc.player;

        // Toggle always consumed so presses never queue, even without a player.
        while (TOGGLE.consumeClick()) {
            if (active()) stop(mc, player);
            else start(mc, player);
        }

        if (!active()) return;
        if (player == null || mc.level == null) {
            // Losing the player or level ends the camera and gives the view back, even if the
            // player is null.
            stop(mc, player);
            return;
        }
        move(mc, player);
    }

    private static void start(final Minecraft mc, final @Nullable LocalPlayer player) {
        if (player == null || mc.level == null) return;
        // The marker is created only, never added to the level, so it exists only as the camera's
        // anchor.
        final Entity anchor = EntityTypes.MARKER.create(mc.level, EntitySpawnReason.LOAD);
        // Without an anchor nothing is changed, so the settings are not altered for a camera that
        // never starts.
        if (anchor == null) return;
        anchor.setYRot(player.getYRot());
        anchor.setXRot(player.getXRot());
        // Start behind the player along the view direction so the player stays in frame.
        final Vec3 eye = player.getEyePosition(1.0F);
        final Vec3 start = eye.add(player.getViewVector(1.0F).scale(-START_BEHIND));
        anchor.setPos(start.x, start.y, start.z);
        // Syncing the old position avoids interpolating in from the entity's default spot on the
        // first frame.
        anchor.setOldPosAndRot();
        camera = anchor;
        mc.setCameraEntity(anchor);
        raiseRenderDistance(mc);
        // Smart cull is turned off while flying and restored on exit.
        savedSmartCull = mc.smartCull;
        mc.smartCull = false;
    }

    private static void stop(final Minecraft mc, final @Nullable LocalPlayer player) {
        // Clearing the anchor first means a failure later in stop still leaves the camera
        // inactive.
        camera = null;
        mc.setCameraEntity(player);
        restoreRenderDistance(mc);
        mc.smartCull = savedSmartCull;
    }

    /** Raises the render distance to the configured freecam value, remembering the old one. */
    private static void raiseRenderDistance(final Minecraft mc) {
        final int want = ClientSettings.get(MGSettings.FREECAM_RENDER);
        final int now = mc.options.renderDistance().get();
        // A configured value at or below the current one changes nothing and leaves
        // savedRenderDistance at -1, so restore does nothing.
        if (want <= now) return; // only ever extend
        savedRenderDistance = now;
        mc.options.renderDistance().set(want);
    }

    /** Restores the render distance captured when the camera started. */
    private static void restoreRenderDistance(final Minecraft mc) {
        // A value of -1 means nothing was raised, so the player's own setting is left as it is.
        if (savedRenderDistance < 0) return;
        mc.options.renderDistance().set(savedRenderDistance);
        savedRenderDistance = -1;
    }

    private static void move(final Minecraft mc, final LocalPlayer player) {
        final Entity anchor = camera;
        if (anchor == null) return;

        // Full mouselook: the anchor turns 1:1 with the player.
        anchor.setYRot(player.getYRot());
        anchor.setXRot(player.getXRot());

        // For example, a multiplier of 2 with sprint held gives 1 * 2 * 4 = 8 blocks per tick.
        final double speed = SPEED * multiplier * (mc.options.keySprint.isDown() ? SPRINT : 1.0);
        final float yaw = (float) Math.toRadians(anchor.getYRot());
        final double strafe = axis(mc.options.keyLeft.isDown(), mc.options.keyRight.isDown());
        final double forward = axis(mc.options.keyUp.isDown(), mc.options.keyDown.isDown());
        // Vertical movement is independent of where the camera looks.
        final double vertical = axis(mc.options.keyJump.isDown(), mc.options.keyShift.isDown());
        // Forward follows the direction the camera views, so W/S rise and dive with the mouse.
        final double pitch = Math.toRadians(anchor.getXRot());
        final double cosP = Math.cos(pitch);
        // Pitch grows downward, so it is negated: looking 90 degrees down gives sinP = -1 and
        // forward moves straight down.
        final double sinP = -Math.sin(pitch);
        // The horizontal part of forward shrinks by cos(pitch), so flying straight up or down
        // leaves no sideways drift.
        final double dx = -Math.sin(yaw) * cosP * forward + Math.cos(yaw) * strafe;
        final double dz = Math.cos(yaw) * cosP * forward + Math.sin(yaw) * strafe;
        final double dy = sinP * forward + vertical;
        anchor.setPos(anchor.getX() + dx * speed, anchor.getY() + dy * speed,
                anchor.getZ() + dz * speed);
        // Old and new positions match, so the camera jumps each tick with no partial-tick
        // smoothing.
        anchor.setOldPosAndRot();
    }

    @SubscribeEvent
    static void onScroll(final InputEvent.MouseScrollingEvent event) {
        MGErrors.guard("ClientFreeCam.onScroll", () -> runOnScroll(event));
    }

    private static void runOnScroll(final InputEvent.MouseScrollingEvent event) {
        if (!active()) return;
        final double dy = event.getScrollDeltaY();
        if (dy == 0.0) return;
        multiplier = Mth.clamp(dy > 0.0 ? multiplier * MULTIPLIER_STEP : multiplier / MULTIPLIER_STEP,
                MULTIPLIER_MIN, MULTIPLIER_MAX);
        Minecraft.getInstance().gui.hud.setOverlayMessage(
                Component.translatable("message.mgcollection.freecam.speed",
                        String.format("%.2f", multiplier)), false);
        // Cancelling keeps the wheel from also changing the hotbar slot while flying.
        event.setCanceled(true);
    }

    /** +1 / -1 from an opposite key pair, 0 when neither or both are held. */
    private static double axis(final boolean positive, final boolean negative) {
        // Both held cancel out, the same as neither held.
        if (positive == negative) return 0.0;
        return positive ? 1.0 : -1.0;
    }
}
