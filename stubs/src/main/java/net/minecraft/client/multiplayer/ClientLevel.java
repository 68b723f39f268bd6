// Stand-in for Minecraft's ClientLevel: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.multiplayer;

import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.dimension.DimensionType;
import org.jspecify.annotations.Nullable;

/** The client's copy of the level the player is in: its own chunks and the entities it was told of. */
public class ClientLevel extends Level {
    private final ChunkSource chunkSource = new ChunkSource(this);

    public ClientLevel(ResourceKey<Level> dimension, DimensionType dimensionType, RegistryAccess registryAccess) {
        super(true, dimension, dimensionType, registryAccess);
    }

    /** The server's clock, as the game's time packets bring it each tick. */
    public void setGameTime(long time) {
        gameTime = time;
    }

    @Override
    public ChunkSource getChunkSource() {
        return chunkSource;
    }

    /** The entity with this id in this level, or null. */
    public @Nullable Entity getEntity(int id) {
        for (Entity entity : getAllEntities()) {
            if (entity.getId() == id) {
                return entity;
            }
        }
        return null;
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
