/*
 * Every 10 server ticks, sends each player who has CHUNK_BORDER on a 5×5 slime-chunk mask around
 * them, but only after their chunk has changed. `LAST_SENT` holds the packed chunk each player was
 * last sent, keyed by UUID. Entries are dropped when the setting is off or the player logs out, so
 * turning it back on or rejoining sends a fresh mask. `slimeArea` builds a separate 32×32 bitmap
 * for a whole region. Both use the same seed-based `isSlime` test, which only the server can run.
 */
package com.obbelor.mgcollection.feature;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.network.SlimeChunkPayload;
import com.obbelor.mgcollection.settings.MGSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Sends each player with the setting on the slime chunks around them whenever they enter a new
 * chunk.
 */
@EventBusSubscriber(modid = "mgcollection")
public final class ChunkBorder {
    private ChunkBorder() {
    }

    /**
     * Period in server ticks between checks; players are only looked at on ticks whose count is a
     * multiple of this.
     */
    private static final int INTERVAL = 10;
    /**
     * Player UUID to the packed chunk position last sent to them; a missing entry forces a send on
     * the next check.
     */
    private static final Map<UUID, Long> LAST_SENT = new HashMap<>();

    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        MGErrors.guard("ChunkBorder.onServerTick", () -> runOnServerTick(event));
    }

    private static void runOnServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // For example, tick 37 is skipped and tick 40 runs the check.
        if (server.getTickCount() % INTERVAL != 0) {
            return;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (!MGSettings.isOn(player, MGSettings.CHUNK_BORDER)) {
                // Forgetting the last chunk here means that switching the setting back on sends a
                // mask at the next check, even inside the same chunk.
                LAST_SENT.remove(player.getUUID());
                continue;
            }
            if (!(player.level() instanceof ServerLevel level)) {
                continue;
            }
            ChunkPos here = player.chunkPosition();
            Long last = LAST_SENT.get(player.getUUID());
            // Nothing is sent while the player stays in the chunk recorded last time.
            if (last != null && last == here.pack()) {
                continue;
            }
            LAST_SENT.put(player.getUUID(), here.pack());
            PacketDistributor.sendToPlayer(player, mask(level, here));
        }
    }

    @SubscribeEvent
    static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        LAST_SENT.remove(event.getEntity().getUUID());
    }

    private static SlimeChunkPayload mask(ServerLevel level, ChunkPos center) {
        if (!level.dimension().equals(Level.OVERWORLD)) {
            // Outside the Overworld a payload is still sent for the new chunk, but with no bits
            // set.
            return new SlimeChunkPayload(center.x(), center.z(), 0);
        }
        int reach = 2;
        int width = reach * 2 + 1;
        int mask = 0;
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dz = -reach; dz <= reach; dz++) {
                if (isSlime(level, center.x() + dx, center.z() + dz)) {
                    // Bits run row by row over dx, 5 to a row. Corner dx=-2, dz=-2 is bit 0, the
                    // centre (0,0) is bit 2*5+2=12 and dx=2, dz=2 is bit 24, so all 25 bits fit in
                    // an int.
                    mask |= 1 << ((dx + reach) * width + (dz + reach));
                }
            }
        }
        return new SlimeChunkPayload(center.x(), center.z(), mask);
    }

    /**
     * One {@code 32*32} bitmap of slime chunks for region {@code (areaX, areaZ)}, packed 64 bits
     * to a long.
     */
    public static List<Long> slimeArea(ServerLevel level, int areaX, int areaZ) {
        int side = 32;
        // 32*32 = 1024 bits need (1024+63)/64 = 16 longs.
        long[] bits = new long[(side * side + 63) / 64];
        for (int dx = 0; dx < side; dx++) {
            for (int dz = 0; dz < side; dz++) {
                // Region coordinates are scaled by 32. For areaX = -1 the chunk x values run from
                // -32 to -1.
                if (isSlime(level, areaX * side + dx, areaZ * side + dz)) {
                    int index = dx * side + dz;
                    // The upper bits of the index pick the long and the low six pick the bit.
                    // Index 70 sets bit 6 of long 1.
                    bits[index >> 6] |= 1L << (index & 63);
                }
            }
        }
        List<Long> list = new ArrayList<>(bits.length);
        for (long value : bits) {
            list.add(value);
        }
        return list;
    }

    /**
     * A chunk counts as slime when a random generator seeded from its coordinates, the world seed
     * and a fixed constant returns 0 from `nextInt(10)`, so the answer is fixed per chunk and
     * world.
     */
    private static boolean isSlime(ServerLevel level, int chunkX, int chunkZ) {
        // computed on the server, which knows the world seed
        return WorldgenRandom.seedSlimeChunk(chunkX, chunkZ, level.getSeed(), 987234911L).nextInt(10) == 0;
    }
}
