package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.item.ModItems;
import com.obbelor.mgcollection.network.SorterViewPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Draws the Sorter Wand's selection while the item is in the main hand: the live selection, the
 * saved one, and their overflow blocks.
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientSorterView {

    private static final int EDGE = 0xFF8FD8FF;
    // Translucent grid lines.
    private static final int GRID = 0x508FD8FF;
    private static final int SPARE = 0xFF9AFF8F;

    // The saved selection, in gold so it reads apart from the live one.
    private static final int SAVED = 0xFFFFC24D;
    private static final int SAVED_GRID = 0x50FFC24D;

    // Boxes wider than this get no grid.
    private static final int GRID_LIMIT = 48;

    private ClientSorterView() {
    }

    private static SorterViewPayload view = SorterViewPayload.EMPTY;

    public static void set(SorterViewPayload next) {
        view = next;
    }

    @SubscribeEvent
    static void onTick(ClientTickEvent.Post event) {
        MGErrors.guard("ClientSorterView.onTick", () -> {
            Minecraft minecraft = Minecraft.getInstance();
            if (minecraft.player == null || minecraft.level == null
                    || !minecraft.player.getMainHandItem()
                    .is(ModItems.SORTER_WAND.get())) {
                return;
            }
            SorterViewPayload current = view;
            // Nothing to draw without a corner or a saved selection.
            if (!(current.hasA() || current.hasB() || current.hasSaved())) {
                return;
            }
            try (var ignored = minecraft.collectPerTickGizmos()) {
                if (current.hasSaved()) {
                    var saved = current.saved();
                    box(saved.min(), saved.max(), SAVED, SAVED_GRID, 2f, true);
                    // Overflow blocks of the saved selection.
                    for (BlockPos spare : saved.overflow()) {
                        box(spare, spare, SPARE, SPARE, 2f, false);
                    }
                }
                // With only one corner set, outline just that block.
                if (current.hasA() || current.hasB()) {
                    BlockPos a = current.hasA() ? current.a() : current.b();
                    BlockPos b = current.hasB() ? current.b() : current.a();
                    box(a, b, EDGE, GRID, 2f, true);
                    // Overflow blocks of the live selection.
                    for (BlockPos spare : current.overflow()) {
                        box(spare, spare, SPARE, SPARE, 2f, false);
                    }
                }
            }
        });
    }

    static void box(BlockPos one, BlockPos other, int edge, int grid, float width, boolean gridLines) {
        double x1 = Math.min(one.getX(), other.getX());
        double y1 = Math.min(one.getY(), other.getY());
        double z1 = Math.min(one.getZ(), other.getZ());
        // The max corner is the far face of a block, not its centre, or the box comes up one short.
        double x2 = Math.max(one.getX(), other.getX()) + 1;
        double y2 = Math.max(one.getY(), other.getY()) + 1;
        double z2 = Math.max(one.getZ(), other.getZ()) + 1;

        double[][] segments = {
                {x1, y1, z1, x2, y1, z1}, {x1, y1, z2, x2, y1, z2},
                {x1, y1, z1, x1, y1, z2}, {x2, y1, z1, x2, y1, z2},
                {x1, y2, z1, x2, y2, z1}, {x1, y2, z2, x2, y2, z2},
                {x1, y2, z1, x1, y2, z2}, {x2, y2, z1, x2, y2, z2},
                {x1, y1, z1, x1, y2, z1}, {x2, y1, z1, x2, y2, z1},
                {x1, y1, z2, x1, y2, z2}, {x2, y1, z2, x2, y2, z2}
        };
        for (double[] s : segments) {
            line(s[0], s[1], s[2], s[3], s[4], s[5], edge, width);
        }

        // Grid lines on the top and bottom faces, skipped for large boxes.
        if (!gridLines || x2 - x1 > GRID_LIMIT || z2 - z1 > GRID_LIMIT) {
            return;
        }
        for (double x = x1 + 1; x < x2; x++) {
            line(x, y1, z1, x, y1, z2, grid, 1f);
            line(x, y2, z1, x, y2, z2, grid, 1f);
        }
        for (double z = z1 + 1; z < z2; z++) {
            line(x1, y1, z, x2, y1, z, grid, 1f);
            line(x1, y2, z, x2, y2, z, grid, 1f);
        }
    }

    private static void line(double ax, double ay, double az, double bx, double by, double bz, int color, float width) {
        // Drawn on top of blocks.
        Gizmos.line(new Vec3(ax, ay, az), new Vec3(bx, by, bz), color, width).setAlwaysOnTop();
    }
}
