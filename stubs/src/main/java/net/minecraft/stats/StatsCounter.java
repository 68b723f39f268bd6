// Stand-in for Minecraft's StatsCounter: only what mgcollection calls; the game can't be had here.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.player.Player;

/** A player's statistic values. */
public class StatsCounter {
    private final Map<Stat<?>, Integer> values = new HashMap<>();

    public void increment(Player player, Stat<?> stat, int by) {
        values.put(stat, (int) Math.min((long) getValue(stat) + by, Integer.MAX_VALUE));
    }

    public int getValue(Stat<?> stat) {
        return values.getOrDefault(stat, 0);
    }
}
