// Stand-in for Minecraft's ServerLevel: only what mgcollection calls; the game can't be had here.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.dimension.DimensionType;
import org.jspecify.annotations.Nullable;

/** A dimension on the server: its chunks, tickets, structures and players. */
public class ServerLevel extends Level {
    /** Blocks from the centre to the world border, as in vanilla. */
    private static final int WORLD_BORDER = 29_999_984;

    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final StructureManager structureManager = new StructureManager(this);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType dimensionType) {
        super(false, dimension, dimensionType, server.registryAccess());
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public long getSeed() {
        return server.getWorldSeed();
    }

    @Override
    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    public @Nullable Entity getEntity(UUID id) {
        for (Entity entity : getAllEntities()) {
            if (entity.getUUID().equals(id)) {
                return entity;
            }
        }
        return null;
    }

    /** Inside the world border. */
    @Override
    public boolean mayInteract(Entity entity, BlockPos pos) {
        return Math.abs(pos.getX()) < WORLD_BORDER && Math.abs(pos.getZ()) < WORLD_BORDER;
    }

    /** Particles are not drawn here; returns how many would be sent. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
            double xDist, double yDist, double zDist, double speed) {
        return count;
    }

    /** One tick of this level: time moves on and run-out chunk tickets are dropped. */
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        chunkSource.tick();
    }
}
