// Stand-in for NeoForge's LoadingValidationCallback: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.common.world.chunk;

import net.minecraft.server.level.ServerLevel;

/** Told, when a level loads, which tickets a controller still holds there. */
@FunctionalInterface
public interface LoadingValidationCallback {
    void validateTickets(ServerLevel level, TicketHelper ticketHelper);
}
