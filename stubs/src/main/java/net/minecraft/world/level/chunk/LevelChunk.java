// Stand-in for Minecraft's LevelChunk: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.chunk;

import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;

/** A chunk loaded into a level. */
public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    /** The main biome of the level's dimension. */
    @Override
    protected Holder<Biome> defaultBiome() {
        return Biomes.defaultFor(level.dimension());
    }
}
