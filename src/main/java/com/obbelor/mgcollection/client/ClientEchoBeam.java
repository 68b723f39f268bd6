package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;

import net.minecraft.client.Minecraft;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Draws a horizontal guide beam from just below the player's eye toward a target position, fading
 * with distance and crossed by short ticks, for a limited number of client ticks.
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientEchoBeam {
    private static final int COLOR = 0x5FE0F0;
    private static final float WIDTH = 6.0f;  // line width
    private static final double NEAR = 2.0;   // start of the beam, in front of the player
    private static final double FAR = 90.0;   // end of the beam
    private static final double DROP = 0.45;  // below the eye line
    private static final int SEGMENTS = 24;   // number of line segments along the beam
    private static final int TICK_EVERY = 3;  // a cross tick every this many segments
    private static final double TICK_SIZE = 0.9;

    /** Where the beam points; it is drawn for {@code left} more client ticks. */
    private static double targetX;
    private static double targetZ;
    private static int left;

    private ClientEchoBeam() {
    }

    /** Points the beam at {@code x, z} for {@code ticks} client ticks, replacing any earlier aim. */
    public static void set(double x, double z, int ticks) {
        targetX = x;
        targetZ = z;
        left = ticks;
    }

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        // This is checked before the guard so the idle case costs nothing each tick.
        if (left <= 0) {
            return;
        }
        MGErrors.guard("ClientEchoBeam.onClientTick", () -> {
            // The counter drops even when the beam is not drawn, so ticks spent with a screen open
            // still count against the duration.
            left--;
            draw();
        });
    }

    private static void draw() {
        Minecraft minecraft = Minecraft.getInstance();
        // Only drawn in the world with no screen open.
        if (minecraft.player == null || minecraft.gui.screen() != null) {
            return;
        }
        // The player's position is read every tick, so the beam follows the player while the
        // target stays fixed.
        Vec3 eye = minecraft.player.getEyePosition().subtract(0.0, DROP, 0.0);

        double dx = targetX - minecraft.player.getX();
        double dz = targetZ - minecraft.player.getZ();
        double flat = Math.sqrt(dx * dx + dz * dz);
        // Below this threshold, dividing by flat would give a meaningless direction.
        if (flat < 1.0e-4) {
            return; // already (nearly) over the target: no direction to draw
        }
        // Horizontal direction to the target, and the perpendicular for the ticks.
        Vec3 forward = new Vec3(dx / flat, 0.0, dz / flat);
        // This is forward rotated 90 degrees about the vertical axis, giving the horizontal
        // perpendicular.
        Vec3 side = new Vec3(-forward.z, 0.0, forward.x);

        try (Gizmos.TemporaryCollection ignored = minecraft.collectPerTickGizmos()) {
            for (int i = 0; i < SEGMENTS; i++) {
                // Each segment covers (90 - 2) / 24, about 3.67 blocks.
                double from = NEAR + (FAR - NEAR) * i / SEGMENTS;
                double to = NEAR + (FAR - NEAR) * (i + 1) / SEGMENTS;
                // Alpha fades from 255 at the near end toward 150 at the far end.
                int alpha = (int) Math.round(255.0 - (255 - 150) * (double) i / SEGMENTS);
                int color = (alpha << 24) | COLOR;
                Vec3 a = eye.add(forward.scale(from));
                Vec3 b = eye.add(forward.scale(to));
                Gizmos.line(a, b, color, WIDTH);
                // A short cross line at the start of every few segments.
                if (i > 0 && i % TICK_EVERY == 0) {
                    Gizmos.line(a.subtract(side.scale(TICK_SIZE)), a.add(side.scale(TICK_SIZE)), color, WIDTH);
                }
            }
        }
    }
}
