// Stand-in for Minecraft's ServerChunkCache: only what mgcollection calls; the game can't be had here.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.longs.LongLinkedOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.chunk.TicketSet;
import net.neoforged.neoforge.event.level.ChunkEvent;
import org.jspecify.annotations.Nullable;

/**
 * The chunks of a server level and the tickets that keep them loaded. A loaded chunk posts
 * {@link ChunkEvent.Load}; a ticket loads the square of chunks around its centre and runs out after
 * its type's timeout.
 */
public class ServerChunkCache extends ChunkSource {
    private final ServerLevel level;
    private final ChunkGenerator generator = new ChunkGenerator();
    private final List<Ticket> tickets = new ArrayList<>();
    /** Forced chunks by ticket controller, then by owning block position. */
    private final Map<Identifier, Map<BlockPos, TicketSet>> forced = new HashMap<>();

    public ChunkGenerator getGenerator() {
        return generator;
    }

    public ServerChunkCache(ServerLevel level) {
        super(level);
        this.level = level;
    }

    @Override
    protected void onLoad(LevelChunk chunk) {
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(level, chunk));
    }

    @Override
    public @Nullable LevelChunk unload(int x, int z) {
        LevelChunk chunk = getChunkNow(x, z);
        if (chunk != null) {
            NeoForge.EVENT_BUS.post(new ChunkEvent.Unload(level, chunk));
        }
        return super.unload(x, z);
    }

    /** Adds (or renews) a ticket over the chunks within radius of pos, loading them if its type loads. */
    public void addTicketWithRadius(TicketType type, ChunkPos pos, int radius) {
        long expires = type.timeout() > 0 ? level.getGameTime() + type.timeout() : Long.MAX_VALUE;
        tickets.removeIf(ticket -> ticket.type() == type && ticket.pos().equals(pos) && ticket.radius() == radius);
        tickets.add(new Ticket(type, pos, radius, expires));
        if (type.doesLoad()) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    getChunk(pos.x() + dx, pos.z() + dz, true);
                }
            }
        }
    }

    /**
     * Adds or removes the forced-chunk ticket a controller keeps for {@code owner} on chunk x, z;
     * adding loads the chunk. Returns whether anything changed.
     */
    public boolean forceChunk(Identifier controller, BlockPos owner, int x, int z, boolean add, boolean ticking) {
        Map<BlockPos, TicketSet> owners = forced.computeIfAbsent(controller, id -> new LinkedHashMap<>());
        long chunk = ChunkPos.pack(x, z);
        if (add) {
            TicketSet set = owners.computeIfAbsent(owner, pos -> new TicketSet(new LongLinkedOpenHashSet(),
                    new LongLinkedOpenHashSet()));
            boolean changed = (ticking ? set.ticking() : set.nonTicking()).add(chunk);
            getChunk(x, z, true);
            return changed;
        }
        TicketSet set = owners.get(owner);
        if (set == null || !(ticking ? set.ticking() : set.nonTicking()).remove(chunk)) {
            return false;
        }
        if (set.ticking().isEmpty() && set.nonTicking().isEmpty()) {
            owners.remove(owner);
        }
        return true;
    }

    /** A copy of the tickets a controller keeps here, by owning block position. */
    public Map<BlockPos, TicketSet> blockTickets(Identifier controller) {
        return Map.copyOf(forced.getOrDefault(controller, Map.of()));
    }

    /** Every chunk (packed position) some controller forces. */
    public LongSet getForceLoadedChunks() {
        LongSet all = new LongLinkedOpenHashSet();
        for (Map<BlockPos, TicketSet> owners : forced.values()) {
            for (TicketSet set : owners.values()) {
                all.addAll(set.ticking());
                all.addAll(set.nonTicking());
            }
        }
        return all;
    }

    /** Drops the tickets that ran out. */
    public void tick() {
        long now = level.getGameTime();
        tickets.removeIf(ticket -> ticket.expires() <= now);
    }

    private record Ticket(TicketType type, ChunkPos pos, int radius, long expires) {
    }
}
