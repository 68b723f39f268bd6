// Stand-in for Minecraft's ClientLevel: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.multiplayer;

import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.dimension.DimensionType;

/** The client's copy of the level the player is in: its own chunks and the entities it was told of. */
public class ClientLevel extends Level {
    private final ChunkSource chunkSource = new ChunkSource(this);

    public ClientLevel(ResourceKey<Level> dimension, DimensionType dimensionType, RegistryAccess registryAccess) {
        super(true, dimension, dimensionType, registryAccess);
    }

    @Override
    public ChunkSource getChunkSource() {
        return chunkSource;
    }

    /** The players among the level's entities. */
    @Override
    public List<AbstractClientPlayer> players() {
        return getAllEntities().stream()
                .filter(AbstractClientPlayer.class::isInstance)
                .map(AbstractClientPlayer.class::cast)
                .toList();
    }
}
