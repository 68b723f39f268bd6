// Stand-in for Minecraft's ChunkGenerator: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;
import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import org.jspecify.annotations.Nullable;

/**
 * A level's generator. World generation is not rebuilt: structures are the starts stored in the
 * level's loaded chunks, and the search looks through those.
 */
public class ChunkGenerator {
    /**
     * The nearest (horizontally) start of one of {@code structures} in the loaded chunks within
     * {@code radius} chunks of pos, as the centre of its box and its structure; null if none.
     */
    public @Nullable Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level,
            HolderSet<Structure> structures, BlockPos pos, int radius, boolean skipKnownStructures) {
        Map<Structure, Holder<Structure>> wanted = new IdentityHashMap<>();
        for (Holder<Structure> holder : structures) {
            wanted.put(holder.value(), holder);
        }
        int cx = pos.getX() >> 4;
        int cz = pos.getZ() >> 4;
        Pair<BlockPos, Holder<Structure>> nearest = null;
        long best = Long.MAX_VALUE;
        for (LevelChunk chunk : level.getChunkSource().getLoadedChunks()) {
            ChunkPos at = chunk.getPos();
            if (Math.abs(at.x() - cx) > radius || Math.abs(at.z() - cz) > radius) {
                continue;
            }
            for (Map.Entry<Structure, StructureStart> entry : chunk.getAllStarts().entrySet()) {
                Holder<Structure> holder = wanted.get(entry.getKey());
                if (holder == null || !entry.getValue().isValid()) {
                    continue;
                }
                BlockPos centre = entry.getValue().getBoundingBox().getCenter();
                long dx = centre.getX() - pos.getX();
                long dz = centre.getZ() - pos.getZ();
                if (dx * dx + dz * dz < best) {
                    best = dx * dx + dz * dz;
                    nearest = Pair.of(centre, holder);
                }
            }
        }
        return nearest;
    }
}
