// Stand-in for NeoForge's TicketController: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.common.world.chunk;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import org.jspecify.annotations.Nullable;

/**
 * Forces chunks to stay loaded on behalf of owners (here: block positions). Must be registered
 * through {@link RegisterTicketControllersEvent} before use. The tickets live in the level's chunk
 * cache; {@link #validateAll} hands each controller its tickets back when a level is loaded.
 */
public final class TicketController {
    private static final Set<TicketController> REGISTERED = ConcurrentHashMap.newKeySet();

    private final Identifier id;
    private final @Nullable LoadingValidationCallback callback;

    public TicketController(Identifier id, @Nullable LoadingValidationCallback callback) {
        this.id = id;
        this.callback = callback;
    }

    public TicketController(Identifier id) {
        this(id, null);
    }

    public Identifier id() {
        return id;
    }

    /**
     * Adds ({@code add}) or removes the ticket that {@code owner} holds on chunk x, z; adding loads
     * the chunk. Returns whether the tickets changed.
     */
    public boolean forceChunk(ServerLevel level, BlockPos owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        if (!REGISTERED.contains(this)) {
            throw new IllegalStateException("Ticket controller " + id + " was not registered");
        }
        return level.getChunkSource().forceChunk(id, owner.immutable(), chunkX, chunkZ, add, ticking);
    }

    static void register(TicketController controller) {
        REGISTERED.add(controller);
    }

    /** At level load (the launcher calls this): each registered controller's callback sees its kept tickets. */
    public static void validateAll(ServerLevel level) {
        for (TicketController controller : REGISTERED) {
            if (controller.callback != null) {
                Map<BlockPos, TicketSet> tickets = level.getChunkSource().blockTickets(controller.id);
                controller.callback.validateTickets(level, new TicketHelper(tickets));
            }
        }
    }
}
