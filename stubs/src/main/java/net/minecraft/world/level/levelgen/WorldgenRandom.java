// Stand-in for Minecraft's WorldgenRandom: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

/** The seeded randoms of world generation. */
public final class WorldgenRandom {
    private WorldgenRandom() {
    }

    /**
     * The random that decides whether chunk x, z is a slime chunk: a legacy (java.util.Random) source
     * seeded from the world seed, the chunk and the salt, with the int overflow of the original sum.
     */
    public static RandomSource seedSlimeChunk(int chunkX, int chunkZ, long worldSeed, long salt) {
        return RandomSource.create(worldSeed + (long) (chunkX * chunkX * 4987142) + (long) (chunkX * 5947611)
                + (long) (chunkZ * chunkZ) * 4392871L + (long) (chunkZ * 389711) ^ salt);
    }
}
