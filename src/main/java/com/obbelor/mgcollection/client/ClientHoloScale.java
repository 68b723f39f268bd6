/*
 * Draws a measuring overlay for a box selection whose corners, guide toggle, circle radius and
 * division count are read from ClientHoloScaleInput. Each client tick it emits world gizmo lines:
 * optional axis guides and a ring around the first corner, plus the twelve box edges. Each GUI
 * render it projects numbered block markers along the longest axis, and optional d/n split labels,
 * to screen text through the private Camera record. Both paths treat an unset second corner as a
 * one-block box. Both use near() to hide everything once the player is more than 64 blocks from
 * the box and is not holding the holo scale.
 */
package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.item.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

import org.joml.Matrix3x2fStack;
import org.jspecify.annotations.Nullable;

/** Draws the selection made with {@link ClientHoloScaleInput}, including block counts and splits. */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientHoloScale {
    /**
     * Colors every fifth marker and the ring cells; STEP sets both that color rhythm and the
     * mid-range label spacing.
     */
    private static final int STEP_COLOR = 0xFFFFC24D;
    private static final int PLAIN_COLOR = 0xFF8FD8FF;
    private static final int MIDDLE_COLOR = 0xFF9AFF8F;
    private static final int STEP = 5;
    /**
     * Markers whose straight-line distance from the eye exceeds this many blocks are not drawn.
     */
    private static final double REACH = 160.0;
    /**
     * Guide lines extend this far from the first corner in each horizontal direction and upward.
     */
    private static final double GUIDE = 48.0;
    private static final int GUIDE_COLOR = 0x60FFFFFF;
    private static final int SPLIT_COLOR = 0xFFFF8FD8;
    /**
     * Largest distance, in blocks, between the player's feet and the box before the overlay hides
     * while the scale is not held.
     */
    private static final double AWAY = 64.0;

    private ClientHoloScale() {
    }

    @SubscribeEvent
    static void onTick(final ClientTickEvent.Post event) {
        MGErrors.guard("ClientHoloScale.onTick", () -> {
            final Minecraft minecraft = Minecraft.getInstance();
            if (minecraft.player == null || minecraft.level == null) return;
            final BlockPos first = ClientHoloScaleInput.start();
            final BlockPos second = ClientHoloScaleInput.end();
            if (first == null) return;
            final BlockPos selected = second == null ? first : second;
            final BlockPos min = new BlockPos(Math.min(first.getX(), selected.getX()),
                    Math.min(first.getY(), selected.getY()), Math.min(first.getZ(), selected.getZ()));
            final BlockPos max = new BlockPos(Math.max(first.getX(), selected.getX()),
                    Math.max(first.getY(), selected.getY()), Math.max(first.getZ(), selected.getZ()));
            if (!near(minecraft, min, max)) return;
            final double minX = Math.min(first.getX(), selected.getX());
            final double minY = Math.min(first.getY(), selected.getY());
            final double minZ = Math.min(first.getZ(), selected.getZ());
            // The +1 moves the max side to the far face of the last block, so corners x=2 and x=5
            // give a box spanning 2.0 to 6.0.
            final double maxX = Math.max(first.getX(), selected.getX()) + 1;
            final double maxY = Math.max(first.getY(), selected.getY()) + 1;
            final double maxZ = Math.max(first.getZ(), selected.getZ()) + 1;
            // Lines are emitted inside this try-with-resources block, so the collection closes
            // once all lines for the tick are added.
            try (Gizmos.TemporaryCollection ignored = minecraft.collectPerTickGizmos()) {
            if (ClientHoloScaleInput.guides) {
                // Axis guides reach a fixed distance from the first corner, regardless of the
                // selection size.
                final double x = first.getX() + 0.5;
                // Guides start centered on the top face of the first block; the third line only
                // goes upward.
                final double y = first.getY() + 1.0;
                final double z = first.getZ() + 0.5;
                Gizmos.line(new Vec3(x - GUIDE, y, z), new Vec3(x + GUIDE, y, z), GUIDE_COLOR, 1.0F);
                Gizmos.line(new Vec3(x, y, z - GUIDE), new Vec3(x, y, z + GUIDE), GUIDE_COLOR, 1.0F);
                Gizmos.line(new Vec3(x, y, z), new Vec3(x, y + GUIDE, z), GUIDE_COLOR, 1.0F);
            }
            // A radius of zero or less draws no ring.
            if (ClientHoloScaleInput.circle > 0) circle(first, ClientHoloScaleInput.circle);
            // Edges are drawn on top so the box stays visible even when partially behind terrain.
            for (final double[] edge : new double[][]{
                    {minX, minY, minZ, maxX, minY, minZ}, {minX, minY, maxZ, maxX, minY, maxZ},
                    {minX, minY, minZ, minX, minY, maxZ}, {maxX, minY, minZ, maxX, minY, maxZ},
                    {minX, maxY, minZ, maxX, maxY, minZ}, {minX, maxY, maxZ, maxX, maxY, maxZ},
                    {minX, maxY, minZ, minX, maxY, maxZ}, {maxX, maxY, minZ, maxX, maxY, maxZ},
                    {minX, minY, minZ, minX, maxY, minZ}, {maxX, minY, minZ, maxX, maxY, minZ},
                    {minX, minY, maxZ, minX, maxY, maxZ}, {maxX, minY, maxZ, maxX, maxY, maxZ}}) {
                // Each row holds the two endpoints of one edge: four bottom edges, four top edges,
                // then four vertical ones.
                Gizmos.line(new Vec3(edge[0], edge[1], edge[2]), new Vec3(edge[3], edge[4], edge[5]),
                        PLAIN_COLOR, 2.0F).setAlwaysOnTop();
            }
            }
        });
    }

    @SubscribeEvent
    static void onRenderGui(final RenderGuiEvent.Post event) {
        MGErrors.guard("ClientHoloScale.onRenderGui", () -> draw(event.getGuiGraphics()));
    }

    private static void draw(final GuiGraphicsExtractor graphics) {
        final Minecraft minecraft = Minecraft.getInstance();
        // Labels are hidden whenever a screen is open.
        if (minecraft.player == null || minecraft.level == null || minecraft.gui.screen() != null) return;
        final BlockPos first = ClientHoloScaleInput.start();
        final BlockPos second = ClientHoloScaleInput.end();
        if (first == null) return;
        final BlockPos selected = second == null ? first : second;
        // Work on the real bounding box so the result does not depend on which corner was
        // selected first.
        final BlockPos min = new BlockPos(Math.min(first.getX(), selected.getX()),
                Math.min(first.getY(), selected.getY()), Math.min(first.getZ(), selected.getZ()));
        final BlockPos max = new BlockPos(Math.max(first.getX(), selected.getX()),
                Math.max(first.getY(), selected.getY()), Math.max(first.getZ(), selected.getZ()));
        if (!near(minecraft, min, max)) return;
        // Sizes are inclusive block counts, so corners at x=2 and x=5 give sizeX 4.
        final int sizeX = max.getX() - min.getX() + 1;
        final int sizeY = max.getY() - min.getY() + 1;
        final int sizeZ = max.getZ() - min.getZ() + 1;
        final Camera camera = Camera.of(minecraft);
        if (camera == null) return;
        final int longest = Math.max(sizeX, Math.max(sizeY, sizeZ));
        for (int i = 0; i < longest; i++) {
            // The other coordinates stay at the first point; only the longest axis advances.
            double x = first.getX() + 0.5;
            double y = first.getY() + 1.2;
            double z = first.getZ() + 0.5;
            // On equal sizes X wins, then Z, then Y; a 6x3x6 box numbers along X. Markers sit at
            // block centers, and Y markers use +0.5 instead of the +1.2 lift.
            if (longest == sizeX) x = min.getX() + i + 0.5;
            else if (longest == sizeZ) z = min.getZ() + i + 0.5;
            else y = min.getY() + i + 0.5;
            final int number = i + 1;
            final boolean center = isMiddle(number, longest);
            // The middle color takes precedence over the every-fifth color.
            final int color = center ? MIDDLE_COLOR : number % STEP == 0 ? STEP_COLOR : PLAIN_COLOR;
            // While holding the scale, short ranges show every marker; otherwise labels are thinned
            // out to stay readable. This is display-only and the selection does not change.
            final int label = holding(minecraft) ? spacing(longest) : Math.max(STEP, spacing(longest));
            // The first, last and middle numbers are always shown regardless of spacing.
            final boolean visible = number == 1 || number == longest || center || number % label == 0;
            if (visible) {
                camera.text(graphics, new Vec3(x, y, z), Component.literal(String.valueOf(number)), color);
            }
        }
        // Splits need at least two parts and at least one block per part.
        if (ClientHoloScaleInput.divisions < 2 || longest < ClientHoloScaleInput.divisions) return;
        // Division labels d/n placed along the longest axis; ties go to X, then Z, then Y, as for
        // the numbers.
        for (int division = 1; division < ClientHoloScaleInput.divisions; division++) {
            // Boundary block for this split, rounded in float: a 10-block edge in 3 parts gives 3
            // and 7.
            final int number = Math.round((float) longest * division / ClientHoloScaleInput.divisions);
            // number - 0.5 centers the label on that block; the other axes sit mid-box, or 0.6
            // above the top face for Y. The extra tie checks match the marker order of X, then Z,
            // then Y.
            double x = min.getX() + (longest == sizeX ? number - 0.5 : sizeX / 2.0);
            double y = min.getY() + (longest == sizeY && longest != sizeX && longest != sizeZ
                    ? number - 0.5 : sizeY + 0.6);
            double z = min.getZ() + (longest == sizeZ && longest != sizeX ? number - 0.5 : sizeZ / 2.0);
            camera.text(graphics, new Vec3(x, y, z), Component.literal(division + "/" + ClientHoloScaleInput.divisions), SPLIT_COLOR);
        }
    }

    /** Marks only one number in an odd edge, and the two center numbers in an even edge. */
    private static boolean isMiddle(final int number, final int length) {
        // A 7-block edge marks only 4; an 8-block edge marks 4 and 5.
        return length % 2 == 1 ? number == (length + 1) / 2
                : number == length / 2 || number == length / 2 + 1;
    }

    private static void circle(final BlockPos center, final int radius) {
        // The ring lies a hair above the top face of the center block.
        final double y = center.getY() + 1.001;
        for (int x = -radius; x <= radius; x++) for (int z = -radius; z <= radius; z++) {
            final double distance = Math.sqrt(x * x + z * z);
            // Keeps cells whose offset distance is within half a block of the radius; for radius
            // 3, offset (2,2) at 2.83 is kept and (1,1) at 1.41 is skipped.
            if (Math.abs(distance - radius) > 0.5) continue;
            final double minX = center.getX() + x;
            final double minZ = center.getZ() + z;
            // The four lines outline the square top of one ring cell.
            Gizmos.line(new Vec3(minX, y, minZ), new Vec3(minX + 1, y, minZ), STEP_COLOR, 2.0F);
            Gizmos.line(new Vec3(minX, y, minZ + 1), new Vec3(minX + 1, y, minZ + 1), STEP_COLOR, 2.0F);
            Gizmos.line(new Vec3(minX, y, minZ), new Vec3(minX, y, minZ + 1), STEP_COLOR, 2.0F);
            Gizmos.line(new Vec3(minX + 1, y, minZ), new Vec3(minX + 1, y, minZ + 1), STEP_COLOR, 2.0F);
        }
    }

    /**
     * Either hand counts as holding.
     */
    private static boolean holding(final Minecraft minecraft) {
        return minecraft.player != null && (minecraft.player.getMainHandItem().is(ModItems.HOLO_SCALE.get())
                || minecraft.player.getOffhandItem().is(ModItems.HOLO_SCALE.get()));
    }

    private static boolean near(final Minecraft minecraft, final BlockPos min, final BlockPos max) {
        // Holding the scale, or having no player, bypasses the distance limit.
        if (holding(minecraft) || minecraft.player == null) return true;
        final Vec3 feet = minecraft.player.position();
        // Clamping the feet into the box gives its nearest point; feet at x=100 beside a box
        // spanning 0 to 11 are 89 blocks away, so the overlay hides.
        final double x = Math.clamp(feet.x, min.getX(), max.getX() + 1.0);
        final double y = Math.clamp(feet.y, min.getY(), max.getY() + 1.0);
        final double z = Math.clamp(feet.z, min.getZ(), max.getZ() + 1.0);
        return feet.distanceToSqr(x, y, z) <= AWAY * AWAY;
    }

    /** Label spacing: every block up to 24, every 5 up to 64, every 10 beyond. */
    private static int spacing(final int length) {
        // Up to 24 blocks every number is a candidate.
        return length <= 24 ? 1 : length <= 64 ? STEP : STEP * 2;
    }

    /**
     * Forward vector (fx, fy, fz), a horizontal right vector (rx, rz), an up vector, and scale as
     * screen pixels per unit of sideways offset at depth 1.
     */
    private record Camera(double eyeX, double eyeY, double eyeZ,
                          double fx, double fy, double fz,
                          double rx, double rz, double ux, double uy, double uz,
                          double scale, int width, int height) {
        static @Nullable Camera of(final Minecraft minecraft) {
            if (minecraft.level == null) return null;
            // The fully qualified name is needed because this record shadows the name Camera.
            final net.minecraft.client.Camera vanilla = minecraft.gameRenderer.mainCamera();
            final Vec3 eye = vanilla.position();
            final double yaw = Math.toRadians(vanilla.yRot());
            final double pitch = Math.toRadians(vanilla.xRot());
            final double sy = Math.sin(yaw), cy = Math.cos(yaw), sp = Math.sin(pitch), cp = Math.cos(pitch);
            final int height = minecraft.getWindow().getGuiScaledHeight();
            final double fov = minecraft.options.fov().get();
            // At yaw 0 and pitch 0 forward is (0,0,1), right is (-1,0) and up is (0,1,0). With a
            // 70 degree fov and height 240, scale is 120 / tan(35°), about 171.
            return new Camera(eye.x, eye.y, eye.z, -sy * cp, -sp, cy * cp,
                    -cy, -sy, -sy * sp, cp, cy * sp,
                    height / 2.0 / Math.tan(Math.toRadians(fov) / 2.0),
                    minecraft.getWindow().getGuiScaledWidth(), height);
        }

        void text(final GuiGraphicsExtractor graphics, final Vec3 world, final Component text, final int color) {
            final double x = world.x - eyeX, y = world.y - eyeY, z = world.z - eyeZ;
            final double depth = x * fx + y * fy + z * fz;
            // Points behind the view or within 0.1 of the eye plane are skipped, which keeps the
            // divide by depth bounded.
            if (depth <= 0.1) return;
            final double distance = Math.sqrt(x * x + y * y + z * z);
            if (distance > REACH) return;
            final double right = x * rx + z * rz;
            final double up = x * ux + y * uy + z * uz;
            // Perspective divide: 2 blocks right at depth 10 with scale 171 lands about 34 pixels
            // right of center.
            final int px = (int) (width / 2.0 + right / depth * scale);
            final int py = (int) (height / 2.0 - up / depth * scale);
            // Anchors up to 40 pixels off screen still draw so labels near the border are not cut
            // off early.
            if (px < -40 || px > width + 40 || py < -40 || py > height + 40) return;
            // Text shrinks with distance: at 6 blocks 12/6 = 2 is capped to 1.6; at 30 blocks 0.4
            // is raised to 0.55.
            final float size = (float) Math.max(0.55, Math.min(1.6, 12.0 / Math.max(1.0, distance)));
            final Font font = Minecraft.getInstance().font;
            final Matrix3x2fStack pose = graphics.pose();
            // Push and pop keep this label's translate and scale from affecting later drawing.
            pose.pushMatrix();
            pose.translate(px, py);
            pose.scale(size, size);
            // A black copy one pixel right and down acts as a shadow under the colored text.
            graphics.centeredText(font, text, 1, -3, 0xFF000000);
            graphics.centeredText(font, text, 0, -4, color);
            pose.popMatrix();
        }
    }
}
