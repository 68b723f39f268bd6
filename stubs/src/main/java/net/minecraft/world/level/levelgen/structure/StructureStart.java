// Stand-in for Minecraft's StructureStart: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.world.level.ChunkPos;
import org.jspecify.annotations.Nullable;

/** One placed structure: its kind, the chunk it starts in and the box its pieces fill. */
public final class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, new ChunkPos(0, 0), null);

    private final @Nullable Structure structure;
    private final ChunkPos chunkPos;
    private final @Nullable BoundingBox box;

    public StructureStart(@Nullable Structure structure, ChunkPos chunkPos, @Nullable BoundingBox box) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.box = box;
    }

    public boolean isValid() {
        return box != null;
    }

    public @Nullable Structure getStructure() {
        return structure;
    }


    public BoundingBox getBoundingBox() {
        if (box == null) {
            throw new IllegalStateException("Invalid structure start has no box");
        }
        return box;
    }
}
