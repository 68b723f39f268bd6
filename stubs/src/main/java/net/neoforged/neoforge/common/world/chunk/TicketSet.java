// Stand-in for NeoForge's TicketSet: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.common.world.chunk;

import it.unimi.dsi.fastutil.longs.LongSet;

/** The chunks (packed positions) one owner forces, apart by whether they tick. */
public record TicketSet(LongSet nonTicking, LongSet ticking) {
}
