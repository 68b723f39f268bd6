package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.settings.ClientSettings;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Draws the outline of the looked-at block with gizmo lines in the chosen
 * color, width and opacity, fading out between 3 and 6 blocks away. Errors
 * are caught so an odd shape can't crash the game.
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientBlockOutline {

    private ClientBlockOutline() {
    }

    /** Selectable colors: light blue / white / orange / green / pink / slate. */
    private static final int[] COLORS = {
            0x8FD8FF, 0xFFFFFF, 0xFFC98F, 0xBFF29A, 0xE7B3FF, 0x9AA6B2
    };

    private static final double FADE_FROM = 3.0;
    private static final double FADE_TO = 6.0;
    private static final float STRAND = 2.0F; // gizmo thickness; strands are drawn by offsetting parallel copies

    @SubscribeEvent
    static void onTick(ClientTickEvent.Post event) {
        MGErrors.guard("ClientBlockOutline.onTick", ClientBlockOutline::draw);
    }

    private static void draw() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null || !ClientSettings.isOn(MGSettings.BLOCK_OUTLINE)) return;
        // No outline while a screen is open
        if (mc.gui.screen() != null) return;
        if (!(mc.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) return;

        BlockPos pos = hit.getBlockPos();
        BlockState state = mc.level.getBlockState(pos);
        if (state.isAir()) return;
        VoxelShape shape = state.getShape(mc.level, pos);
        if (shape.isEmpty()) return;

        Vec3 eye = mc.player.getEyePosition();
        // Distance is to the block center, not to the hit point.
        double dist = Math.sqrt(pos.distToCenterSqr(eye.x, eye.y, eye.z));
        // Distance 3 or less gives 1, 4.5 gives 0.5, and 6 or more gives 0.
        float fade = (float) Math.max(0.0, Math.min(1.0, 1.0 - (dist - FADE_FROM) / (FADE_TO - FADE_FROM)));
        if (fade <= 0) return;

        // An out-of-range color setting is clamped to the first or last entry.
        int base = COLORS[Math.max(0, Math.min(COLORS.length - 1, ClientSettings.get(MGSettings.BLOCK_OUTLINE_COLOR)))];
        // Opacity is a percentage. With fade 0.5 and opacity 80, alpha is round(255*0.5*80/100) =
        // 102.
        int alpha = Math.round(255 * fade * ClientSettings.get(MGSettings.BLOCK_OUTLINE_OPACITY) / 100f);
        // The colors carry no alpha bits, so OR-ing in the alpha is enough.
        int colorArgb = (alpha << 24) | base;

        // The width setting is a strand count, and 0 or less still draws one.
        int strands = Math.max(1, ClientSettings.get(MGSettings.BLOCK_OUTLINE_WIDTH));
        double width = onePixel(mc, dist);
        // Gizmos drawn inside this block are collected for the current tick only.
        try (var ignored = mc.collectPerTickGizmos()) {
            shape.forAllEdges((minX, minY, minZ, maxX, maxY, maxZ) -> {
                Vec3 from = new Vec3(pos.getX() + minX, pos.getY() + minY, pos.getZ() + minZ);
                Vec3 to = new Vec3(pos.getX() + maxX, pos.getY() + maxY, pos.getZ() + maxZ);
                Vec3 side = sideways(from, to, eye);
                // Extra strands sit beside the edge, one pixel apart, centered on it
                for (int i = 0; i < strands; i++) {
                    // 3 strands give offsets -1, 0, 1 times width, and 2 strands give -0.5 and
                    // +0.5.
                    double offset = (i - (strands - 1) / 2.0) * width;
                    Vec3 push = side.scale(offset);
                    Gizmos.line(from.add(push), to.add(push), colorArgb, STRAND);
                }
            });
        }
    }

    /**
     * A unit vector perpendicular to both the edge and the direction to the
     * eye, along which extra strands are spread; zero when the edge points
     * straight at the eye.
     */
    private static Vec3 sideways(Vec3 from, Vec3 to, Vec3 eye) {
        Vec3 edge = to.subtract(from);
        Vec3 toEye = eye.subtract(from.add(to).scale(0.5));
        Vec3 side = edge.cross(toEye);
        // Near-zero cross products are not normalized. With Vec3.ZERO every strand lands on the
        // edge itself.
        return side.lengthSqr() < 1.0e-6 ? Vec3.ZERO : side.normalize();
    }

    /** World units one screen pixel spans at {@code distance}. */
    private static double onePixel(Minecraft mc, double distance) {
        // Clamped to 1 so a zero-height window cannot divide by zero.
        int height = Math.max(1, mc.getWindow().getHeight());
        double halfFov = Math.tan(Math.toRadians(mc.options.fov().get() / 2.0));
        // With fov 70, height 1080 and distance 3, this gives 2*3*tan(35°)/1080 ≈ 0.0039 blocks.
        return 2.0 * distance * halfFov / height;
    }

}
