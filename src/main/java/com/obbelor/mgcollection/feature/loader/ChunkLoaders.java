package com.obbelor.mgcollection.feature.loader;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.block.ChunkLoaderBlockEntity;
import com.obbelor.mgcollection.block.ModBlocks;
import com.obbelor.mgcollection.config.ServerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.common.world.chunk.TicketController;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The Chunk Loader's force-loading: forces the chunks around each loader through one
 * {@link TicketController} and keeps the set of active loader positions per dimension.
 */
@EventBusSubscriber(modid = "mgcollection")
public final class ChunkLoaders {
    /**
     * The 3x3 area comes from iterating offsets minus RADIUS through RADIUS; with 1 that is nine
     * chunks.
     */
    public static final int RADIUS = 1; // 3x3
    /**
     * Measured in server ticks; the sweep runs when the tick count is a multiple of this value.
     */
    private static final int SWEEP_INTERVAL = 200;

    /** On load, the validation callback rebuilds the active set from the block tickets the controller kept. */
    private static final TicketController CONTROLLER = new TicketController(
            Identifier.fromNamespaceAndPath("mgcollection", "chunk_loader"),
            (level, helper) -> MGErrors.guard("ChunkLoaders.validate",
                    () -> remember(level, helper.getBlockTickets().keySet())));

    /** Active loader positions, per dimension. */
    private static final Map<ResourceKey<Level>, Set<BlockPos>> ACTIVE = new HashMap<>();

    private ChunkLoaders() {}

    public static void register(RegisterTicketControllersEvent event) {
        event.register(CONTROLLER);
    }

    /**
     * Creates the dimension's set on first use, so callers never see a null set.
     */
    private static Set<BlockPos> active(Level level) {
        return ACTIVE.computeIfAbsent(level.dimension(), d -> new HashSet<>());
    }

    /** A snapshot of the loaders currently active in this level. */
    public static List<BlockPos> activeIn(Level level) {
        return List.copyOf(active(level));
    }

    /** Replaces the level's active set with the positions that still hold tickets. */
    private static void remember(ServerLevel level, Set<BlockPos> valid) {
        active(level).clear();
        // Positions are stored immutable because a mutable position could change after being added
        // to the set.
        for (BlockPos pos : valid) active(level).add(pos.immutable());
    }

    /** @return false when the owner is at the per-player cap. */
    public static boolean start(ServerLevel level, BlockPos pos, UUID owner) {
        // A loader that is already active returns true without forcing its chunks again or
        // counting against the cap.
        if (active(level).contains(pos)) return true;
        // The check runs before the new loader is added, so an owner at the limit is refused while
        // one below it reaches exactly the limit.
        if (countOf(level.getServer(), owner) >= ServerConfig.loaderLimit()) return false;

        // Shifting by four turns a block coordinate into a chunk coordinate, flooring negatives;
        // block x of minus one gives chunk minus one.
        int cx = pos.getX() >> 4;
        int cz = pos.getZ() >> 4;
        for (int x = -RADIUS; x <= RADIUS; x++) {
            for (int z = -RADIUS; z <= RADIUS; z++) CONTROLLER.forceChunk(level, pos, cx + x, cz + z, true, true);
        }
        active(level).add(pos.immutable());
        return true;
    }

    /** Releases the loader's chunks and forgets the position. */
    public static void stop(ServerLevel level, BlockPos pos) {
        int cx = pos.getX() >> 4;
        int cz = pos.getZ() >> 4;
        for (int x = -RADIUS; x <= RADIUS; x++) {
            // Releases the same nine chunks that start forced, using the same owner position so
            // the tickets match.
            for (int z = -RADIUS; z <= RADIUS; z++) CONTROLLER.forceChunk(level, pos, cx + x, cz + z, false, true);
        }
        active(level).remove(pos);
    }

    /** Counts the active loaders, across all levels, whose block entity belongs to the owner. */
    public static int countOf(MinecraftServer server, UUID owner) {
        int count = 0;
        for (ServerLevel level : server.getAllLevels()) {
            for (BlockPos pos : active(level)) {
                // Loaders whose block entity is missing or of another type are not counted.
                if (level.getBlockEntity(pos) instanceof ChunkLoaderBlockEntity loader && loader.owner().equals(owner)) {
                    count++;
                }
            }
        }
        return count;
    }

    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        MGErrors.guard("ChunkLoaders.onServerTick", () -> {
            MinecraftServer server = event.getServer();
            if (server.getTickCount() % SWEEP_INTERVAL != 0) return;
            // Periodic sweep: stop loaders whose block is no longer there.
            for (ServerLevel level : server.getAllLevels()) {
                // Iterates over a copy because stop removes from the active set during the loop.
                for (BlockPos pos : new ArrayList<>(active(level))) {
                    // This covers loaders removed without calling stop, such as by explosions or
                    // commands.
                    if (!level.getBlockState(pos).is(ModBlocks.CHUNK_LOADER.get())) stop(level, pos);
                }
            }
        });
    }
}
