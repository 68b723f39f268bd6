// Stand-in for Minecraft's RandomSource: only what mgcollection calls; the game can't be had here.
package net.minecraft.util;

import java.util.Random;

/** A source of random numbers; the same seed gives the same sequence. */
public final class RandomSource {
    private final Random random;

    private RandomSource(long seed) {
        this.random = new Random(seed);
    }

    public static RandomSource create(long seed) {
        return new RandomSource(seed);
    }

    public int nextInt(int bound) {
        return random.nextInt(bound);
    }

    public long nextLong() {
        return random.nextLong();
    }
}
