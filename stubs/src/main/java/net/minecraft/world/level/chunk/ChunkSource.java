// Stand-in for Minecraft's ChunkSource: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.chunk;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

/** The loaded chunks of one level; a chunk is made (empty) the first time it is loaded. */
public class ChunkSource {
    private final Level level;
    private final Map<Long, LevelChunk> chunks = new LinkedHashMap<>();

    public ChunkSource(Level level) {
        this.level = level;
    }

    /** The chunk if it is loaded, else null; never loads. */
    public @Nullable LevelChunk getChunkNow(int x, int z) {
        return chunks.get(ChunkPos.pack(x, z));
    }

    /** The chunk, loading it when {@code load} is set; null if it is not loaded and may not be. */
    public @Nullable LevelChunk getChunk(int x, int z, boolean load) {
        LevelChunk chunk = getChunkNow(x, z);
        if (chunk == null && load) {
            chunk = new LevelChunk(level, new ChunkPos(x, z));
            chunks.put(ChunkPos.pack(x, z), chunk);
            onLoad(chunk);
        }
        return chunk;
    }

    /** Runs after a chunk was loaded. */
    protected void onLoad(LevelChunk chunk) {
    }

    /** Drops a loaded chunk; returns it, or null if it was not loaded. */
    public @Nullable LevelChunk unload(int x, int z) {
        return chunks.remove(ChunkPos.pack(x, z));
    }

    public Collection<LevelChunk> getLoadedChunks() {
        return Collections.unmodifiableCollection(chunks.values());
    }
}
