// Stand-in for Minecraft's ChunkPos: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/** A chunk's column position (16 x 16 blocks). */
public record ChunkPos(int x, int z) {
    public static ChunkPos containing(BlockPos pos) {
        return new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public static long pack(int x, int z) {
        return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
    }

    public long pack() {
        return pack(x, z);
    }

    public static int getX(long packed) {
        return (int) (packed & 0xFFFFFFFFL);
    }

    public static int getZ(long packed) {
        return (int) (packed >>> 32);
    }

    public int getMinBlockX() {
        return x << 4;
    }

    public int getMinBlockZ() {
        return z << 4;
    }

    public int getBlockX(int offset) {
        return getMinBlockX() + offset;
    }

    public int getBlockZ(int offset) {
        return getMinBlockZ() + offset;
    }
}
