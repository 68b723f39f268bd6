package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.settings.ClientLootMarkStore;
import com.obbelor.mgcollection.settings.ClientSettings;
import com.obbelor.mgcollection.settings.MGSettings;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.List;
import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;

/**
 * Draws a small chest icon on the front of each chest the loot mark store
 * lists, bright for unopened loot and faded for opened loot. A chunk's marks
 * are forgotten when it unloads, and all marks on logout.
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientLootMarks {

    private ClientLootMarks() {}

    /** Marks farther than this from the player are not drawn. */
    private static final double SHOW_RANGE = 32.0;

    /** Half-width of the icon. */
    private static final double MARK_HALF = 0.09;

    /** Standing off the chest face that bears it. */
    private static final double LIFT = 0.020;

    /** Height of the icon's centre above the block's base. */
    private static final double MARK_Y = 0.47;

    /** Unopened loot. */
    private static final int FRESH = 0xFFE8BE4A;

    /** Faded, for opened loot. */
    private static final int DONE = 0xC08A9199;

    /** The keyhole, dark against the icon. */
    private static final int KEYHOLE = 0xFF2A2A2A;

    /** Line width. */
    private static final float STROKE = 2.0F;

    /** Bands the body is divided into by horizontal fill lines. */
    private static final int FILL_LINES = 5;

    /** Forget a chunk's marks the moment it unloads. */
    @SubscribeEvent
    static void onChunkUnload(ChunkEvent.Unload event) {
        // Unload also fires for server levels in singleplayer; only client chunks clear client
        // marks.
        if (event.getLevel().isClientSide()) {
            ClientLootMarkStore.forget(event.getChunk().getPos().pack());
        }
    }

    /** Clears all marks when leaving. */
    @SubscribeEvent
    static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientLootMarkStore.forgetAll();
    }

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        MGErrors.guard("ClientLootMarks.onClientTick", () -> {
            Minecraft minecraft = Minecraft.getInstance();
            LocalPlayer player = minecraft.player;
            ClientLevel level = minecraft.level;
            if (player == null || level == null) {
                return;
            }
            if (!ClientSettings.isOn(MGSettings.LOOT_MARK) || ClientLootMarkStore.isEmpty()) {
                return;
            }

            // The player's feet position, not the eye height, is what range is measured from.
            Vec3 feet = player.position();
            try (Gizmos.TemporaryCollection ignored = minecraft.collectPerTickGizmos()) {
                // A position listed more than once is drawn only once, unopened first.
                LongOpenHashSet drawn = new LongOpenHashSet();
                // Unopened are drawn first, so a position in both lists gets the bright colour.
                for (List<Long> list : ClientLootMarkStore.unopened().values()) {
                    mark(level, feet, list, FRESH, drawn);
                }
                for (List<Long> list : ClientLootMarkStore.opened().values()) {
                    mark(level, feet, list, DONE, drawn);
                }
            }
        });
    }

    /** Marks every chest in the list that is close enough. */
    private static void mark(ClientLevel level, Vec3 feet, List<Long> list, int color, LongOpenHashSet drawn) {
        for (long packed : list) {
            // Added before the range and block checks, so a position skipped here is not drawn
            // later in the other colour either.
            if (!drawn.add(packed)) {
                continue;
            }
            BlockPos pos = BlockPos.of(packed);
            // Compared as squares to avoid a square root: 32 blocks becomes 1024.
            if (pos.distToCenterSqr(feet.x, feet.y, feet.z) > SHOW_RANGE * SHOW_RANGE) {
                continue;
            }
            // Only a chest still standing there gets a mark.
            BlockState state = level.getBlockState(pos);
            if (!(state.getBlock() instanceof ChestBlock)) {
                continue;
            }
            // Every ChestBlock has FACING, so this lookup cannot miss after the check above.
            face(pos, state.getValue(ChestBlock.FACING), color);
        }
    }

    /**
     * Draws the icon flat on the front of the chest, standing off it a
     * fraction of a block: a body outline with fill lines, the lid above it,
     * and a keyhole.
     */
    private static void face(BlockPos pos, Direction facing, int color) {
        Direction right = facing.getClockWise();
        // Half a block reaches the face and LIFT adds a small gap so the lines do not clash with
        // the texture.
        double out = 0.5 + LIFT;
        double cx = pos.getX() + 0.5 + facing.getStepX() * out;
        double cy = pos.getY() + MARK_Y;
        double cz = pos.getZ() + 0.5 + facing.getStepZ() * out;

        // Maps (across, up) on the face to world space; across is along the clockwise side of the
        // facing.
        BiFunction<Double, Double, Vec3> at = (across, up) ->
                new Vec3(cx + right.getStepX() * across, cy + up, cz + right.getStepZ() * across);

        double d = MARK_HALF;
        // With d = 0.09 the body top is at about 0.0315, so the body covers roughly -0.09 to
        // 0.0315.
        double barY = d * 0.35;
        // The body outline.
        line(at.apply(-d, -d), at.apply(d, -d), color);
        line(at.apply(d, -d), at.apply(d, barY), color);
        line(at.apply(d, barY), at.apply(-d, barY), color);
        line(at.apply(-d, barY), at.apply(-d, -d), color);

        // The fill: horizontal lines across the body.
        for (int i = 1; i < FILL_LINES; i++) {
            // Four inner lines at i/5 of the body height; i = 0 and 5 would repeat the outline
            // edges.
            double b = -d + (barY + d) * i / (double) FILL_LINES;
            line(at.apply(-d, b), at.apply(d, b), color);
        }

        // The lid, narrower than the body and above it.
        double lidTop = d * 1.15;
        double lidHalf = d * 0.55;
        line(at.apply(-lidHalf, barY), at.apply(-lidHalf, lidTop), color);
        line(at.apply(-lidHalf, lidTop), at.apply(lidHalf, lidTop), color);
        line(at.apply(lidHalf, lidTop), at.apply(lidHalf, barY), color);
        // The keyhole.
        line(at.apply(0.0, -d * 0.65), at.apply(0.0, -d * 0.05), KEYHOLE);
    }

    private static void line(Vec3 a, Vec3 b, int color) {
        Gizmos.line(a, b, color, STROKE);
    }
}
