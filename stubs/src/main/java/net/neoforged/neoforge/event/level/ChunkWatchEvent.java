// Stand-in for NeoForge's ChunkWatchEvent: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.event.level;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.Event;

/** A player's view of a chunk changes. */
public abstract class ChunkWatchEvent extends Event {
    private final ServerPlayer player;

    protected ChunkWatchEvent(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    /** Posted after a chunk was sent to a player's client. */
    public static class Sent extends ChunkWatchEvent {
        private final LevelChunk chunk;

        public Sent(ServerPlayer player, LevelChunk chunk) {
            super(player);
            this.chunk = chunk;
        }

        public LevelChunk getChunk() {
            return chunk;
        }
    }
}
