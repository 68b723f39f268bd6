// Stand-in for Minecraft's ServerChunkCache: only what mgcollection calls; the game can't be had here.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;
import org.jspecify.annotations.Nullable;

/**
 * The chunks of a server level and the tickets that keep them loaded. A loaded chunk posts
 * {@link ChunkEvent.Load}; a ticket loads the square of chunks around its centre and runs out after
 * its type's timeout.
 */
public class ServerChunkCache extends ChunkSource {
    private final ServerLevel level;
    private final List<Ticket> tickets = new ArrayList<>();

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

    /** Drops the tickets that ran out. */
    public void tick() {
        long now = level.getGameTime();
        tickets.removeIf(ticket -> ticket.expires() <= now);
    }

    private record Ticket(TicketType type, ChunkPos pos, int radius, long expires) {
    }
}
