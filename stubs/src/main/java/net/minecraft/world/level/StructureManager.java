// Stand-in for Minecraft's StructureManager: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** Finds the structure starts, kept on the loaded chunks of one level, around positions. */
public final class StructureManager {
    private final Level level;

    public StructureManager(Level level) {
        this.level = level;
    }

    /**
     * The structures whose box reaches into the chunk holding pos, each with the packed positions of
     * the chunks where they start.
     */
    public Map<Structure, LongSet> getAllStructuresAt(BlockPos pos) {
        ChunkPos here = ChunkPos.containing(pos);
        Map<Structure, LongSet> found = new LinkedHashMap<>();
        for (LevelChunk chunk : level.getChunkSource().getLoadedChunks()) {
            for (Map.Entry<Structure, StructureStart> entry : chunk.getAllStarts().entrySet()) {
                BoundingBox box = entry.getValue().getBoundingBox();
                if (box.intersects(here.getMinBlockX(), here.getMinBlockZ(), here.getBlockX(15), here.getBlockZ(15))) {
                    found.computeIfAbsent(entry.getKey(), key -> new LongOpenHashSet()).add(chunk.getPos().pack());
                }
            }
        }
        return found;
    }

    /** The start of that structure whose box holds pos, or {@link StructureStart#INVALID_START}. */
    public StructureStart getStructureAt(BlockPos pos, Structure structure) {
        for (LevelChunk chunk : level.getChunkSource().getLoadedChunks()) {
            StructureStart start = chunk.getStartForStructure(structure);
            if (start != null && start.isValid() && start.getBoundingBox().isInside(pos)) {
                return start;
            }
        }
        return StructureStart.INVALID_START;
    }
}
