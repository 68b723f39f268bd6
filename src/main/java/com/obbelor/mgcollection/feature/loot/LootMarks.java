package com.obbelor.mgcollection.feature.loot;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.feature.sorter.ModAttachments;
import com.obbelor.mgcollection.network.LootMarkPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Sends players, per chunk, which loot containers they have not opened yet and which they already
 * have their own {@link PersonalLoot} copy of, via {@link LootMarkPayload}.
 */
@EventBusSubscriber(modid = "mgcollection")
public final class LootMarks {
    private LootMarks() {}

    @SubscribeEvent
    static void onChunkSent(ChunkWatchEvent.Sent event) {
        MGErrors.guard("LootMarks.onChunkSent", () -> send(event.getPlayer(), event.getChunk()));
    }

    // Periodic rescan of the loaded chunks around each player.
    private static final int REFRESH_INTERVAL = 100;
    private static final int REFRESH_RANGE = 3;

    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        MGErrors.guard("LootMarks.onServerTick", () -> {
            // Runs once every 100 ticks, which resends marks that changed since the chunk was
            // first sent.
            if (event.getServer().getTickCount() % REFRESH_INTERVAL != 0) return;
            for (var player : event.getServer().getPlayerList().getPlayers()) {
                if (!(player.level() instanceof ServerLevel level)) continue;
                int cx = player.blockPosition().getX() >> 4;
                int cz = player.blockPosition().getZ() >> 4;
                // Scans a 7x7 chunk square centred on the player, forty-nine chunks.
                for (int dx = -REFRESH_RANGE; dx <= REFRESH_RANGE; dx++) {
                    for (int dz = -REFRESH_RANGE; dz <= REFRESH_RANGE; dz++) {
                        // getChunkNow returns null for chunks that are not loaded, so no chunk is
                        // loaded by this scan.
                        LevelChunk chunk = level.getChunkSource().getChunkNow(cx + dx, cz + dz);
                        if (chunk != null) send(player, chunk);
                    }
                }
            }
        });
    }

    /** Sends the chunk's loot containers, unopened or already rolled by this player; an empty list
     * clears the client's marks for a chunk whose last loot container is gone. */
    public static void send(ServerPlayer player, LevelChunk chunk) {
        PersonalLoot loot = chunk.getData(ModAttachments.PERSONAL_LOOT);

        List<Long> unopened = new ArrayList<>();
        List<Long> mine = new ArrayList<>();
        for (var entry : chunk.getBlockEntities().entrySet()) {
            // Only containers that still have a loot table count as unopened loot.
            if (!(entry.getValue() instanceof RandomizableContainer container) || container.getLootTable() == null) continue;

            BlockPos p = entry.getKey();
            // A position goes into exactly one list: mine if this player has a stored copy,
            // otherwise unopened.
            if (loot.find(p, player.getUUID()) != null) mine.add(p.asLong()); else unopened.add(p.asLong());
        }

        PacketDistributor.sendToPlayer(player, new LootMarkPayload(chunk.getPos().pack(), unopened, mine));
    }

    /** Resends the marks of the chunk containing this position to one player. */
    public static void refresh(ServerLevel level, ServerPlayer player, BlockPos dataPos) {
        LevelChunk chunk = level.getChunkAt(dataPos);
        send(player, chunk);
    }

    /** Resends the marks of the chunk containing this position to every player within 256 blocks. */
    public static void refreshAll(ServerLevel level, BlockPos dataPos) {
        LevelChunk chunk = level.getChunkAt(dataPos);
        for (var player : level.players()) {
            // Only players within 256 blocks of the position are sent the update.
            if (player.blockPosition().closerThan(dataPos, 256)) send(player, chunk);
        }
    }
}
