// Stand-in for Minecraft's Stat: only what mgcollection calls; the game can't be had here.
package net.minecraft.stats;

/** One statistic: a family and its value, such as "crafted: crafting table". */
public final class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public String toString() {
        return type + ":" + value;
    }
}
