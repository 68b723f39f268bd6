package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.block.ModBlocks;
import com.obbelor.mgcollection.item.ModItems;
import com.obbelor.mgcollection.settings.ClientSettings;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.jspecify.annotations.Nullable;

/**
 * Shows the 3x3-chunk area around a chunk loader while the player looks
 * at one placed or holds one.
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientLoaderRange {

    private ClientLoaderRange() {}

    /**
     * Line widths: the outer edges are drawn twice as thick as the grid lines.
     */
    private static final float EDGE = 2.0F;
    private static final float GRID = 1.0F;

    /** The 3x3 chunk footprint, heavier than the four grid lines that divide it. */
    private static final int EDGE_COLOR = 0xFF8FD8FF;

    /**
     * Same colour as the edge at about half alpha.
     */
    private static final int GRID_COLOR = 0x808FD8FF;

    /** Height of the drawn box in blocks. */
    private static final int HEIGHT = 12;

    @SubscribeEvent
    static void onTick(ClientTickEvent.Post event) {
        MGErrors.guard("ClientLoaderRange.onTick", () -> {
            Minecraft minecraft = Minecraft.getInstance();
            if (minecraft.player == null || minecraft.level == null) {
                return;
            }
            if (!ClientSettings.isOn(MGSettings.LOADER_RANGE)) {
                return;
            }

            BlockPos middle = target(minecraft);
            if (middle == null) {
                return;
            }
            // The gizmos last only this tick, so the box is drawn again every tick and vanishes
            // when the target is lost.
            try (Gizmos.TemporaryCollection ignored = minecraft.collectPerTickGizmos()) {
                draw(middle);
            }
        });
    }

    /**
     * The loader's block when aimed at one, else the player's own block while
     * one is held, else nothing.
     */
    private static @Nullable BlockPos target(Minecraft minecraft) {
        // A loader the player looks at comes before one in the hand.
        if (minecraft.hitResult instanceof BlockHitResult hit
                && hit.getType() == HitResult.Type.BLOCK
                && minecraft.level != null
                && minecraft.level.getBlockState(hit.getBlockPos()).is(ModBlocks.CHUNK_LOADER.get())) {
            return hit.getBlockPos();
        }
        if (minecraft.player != null
                && (minecraft.player.getMainHandItem().is(ModItems.CHUNK_LOADER.get())
                        || minecraft.player.getOffhandItem().is(ModItems.CHUNK_LOADER.get()))) {
            // The range is centred on the player's feet, where a held loader would be placed.
            return minecraft.player.blockPosition();
        }
        return null;
    }

    private static void draw(BlockPos middle) {
        // Arithmetic shift floors toward negative infinity, so x = -1 gives chunk -1, not 0.
        int cx = middle.getX() >> 4;
        int cz = middle.getZ() >> 4;
        // Chunk cx spans world x 16*cx .. 16*cx+16, so the 3x3 block starts on
        // the -1 chunk's edge and ends on the +1 chunk's.
        double x1 = (cx - 1) * 16.0;
        double z1 = (cz - 1) * 16.0;
        // With cx = 2, x1 = 16 and x2 = 64: three chunks, 48 blocks wide.
        double x2 = (cx + 1 + 1) * 16.0;
        double z2 = (cz + 1 + 1) * 16.0;

        // The box starts at the target's Y and extends upward only.
        double baseY = middle.getY();
        double topY = baseY + HEIGHT;

        // The outer ring, heavy and continuous on both planes.
        for (double y : new double[] {baseY, topY}) {
            line(x1, y, z1, x2, y, z1, EDGE_COLOR, EDGE);
            line(x1, y, z2, x2, y, z2, EDGE_COLOR, EDGE);
            line(x1, y, z1, x1, y, z2, EDGE_COLOR, EDGE);
            line(x2, y, z1, x2, y, z2, EDGE_COLOR, EDGE);
        }
        // The two interior chunk boundaries, base plane.
        for (int i = 1; i <= 2; i++) {
            // i = 1 and 2 land on the two inner chunk borders, 16 and 32 blocks past x1.
            double gx = x1 + i * 16.0;
            double gz = z1 + i * 16.0;
            line(gx, baseY, z1, gx, baseY, z2, GRID_COLOR, GRID);
            line(x1, baseY, gz, x2, baseY, gz, GRID_COLOR, GRID);
        }
        // The four corner posts carry the height of the area.
        for (double[] corner : new double[][] {{x1, z1}, {x2, z1}, {x1, z2}, {x2, z2}}) {
            line(corner[0], baseY, corner[1], corner[0], topY, corner[1], EDGE_COLOR, EDGE);
        }
    }

    private static void line(double x1, double y1, double z1, double x2, double y2, double z2, int color, float width) {
        // Always on top, so the lines show through terrain.
        Gizmos.line(new Vec3(x1, y1, z1), new Vec3(x2, y2, z2), color, width).setAlwaysOnTop();
    }
}
