// Stand-in for Minecraft's ServerStatsCounter: only what mgcollection calls; the game can't be had here.
package net.minecraft.stats;

/** A player's statistics as the server keeps them. */
public class ServerStatsCounter extends StatsCounter {
}
