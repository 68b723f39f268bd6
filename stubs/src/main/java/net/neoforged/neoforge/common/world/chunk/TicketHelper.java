// Stand-in for NeoForge's TicketHelper: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.common.world.chunk;

import java.util.Map;
import net.minecraft.core.BlockPos;

/** A controller's tickets in one level, as kept from before the level loaded. */
public final class TicketHelper {
    private final Map<BlockPos, TicketSet> blockTickets;

    TicketHelper(Map<BlockPos, TicketSet> blockTickets) {
        this.blockTickets = blockTickets;
    }

    /** The tickets by owning block position. */
    public Map<BlockPos, TicketSet> getBlockTickets() {
        return blockTickets;
    }
}
