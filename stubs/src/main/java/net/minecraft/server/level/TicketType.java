// Stand-in for Minecraft's TicketType: only what mgcollection calls; the game can't be had here.
package net.minecraft.server.level;

/**
 * A reason to keep chunks loaded: how many ticks a ticket lasts (0 for as long as it is held), and
 * whether its chunks are loaded and ticked.
 */
public record TicketType(String name, long timeout, boolean doesLoad, boolean doesSimulate) {
    public static final TicketType PORTAL = new TicketType("portal", 300L, true, true);
}
