// Stand-in for Minecraft's ServerLevel: only what mgcollection calls; the game can't be had here.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import org.jspecify.annotations.Nullable;

/** A dimension on the server: its chunks, tickets, structures and players. */
public class ServerLevel extends Level {
    /** Blocks from the centre to the world border, as in vanilla. */
    private static final int WORLD_BORDER = 29_999_984;

    /** Where block-entity update packets go to clients; set by the launcher, none while unset. */
    private static volatile @Nullable BiConsumer<ServerLevel, Packet<?>> clientSink;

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

    /** The world's game rules (the server's). */
    public GameRules getGameRules() {
        return server.getGameRules();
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

    /** Sets where block-entity update packets go (the launcher hands them to the client's level). */
    public static void setClientSink(@Nullable BiConsumer<ServerLevel, Packet<?>> sink) {
        clientSink = sink;
    }

    /** Sends the block entity's update packet at pos, if it has one, to the clients. */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity blockEntity = getBlockEntity(pos);
        BiConsumer<ServerLevel, Packet<?>> sink = clientSink;
        if (blockEntity != null && sink != null) {
            Packet<?> packet = blockEntity.getUpdatePacket();
            if (packet != null) {
                sink.accept(this, packet);
            }
        }
    }

    /** Particles are not drawn here; returns how many would be sent. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
            double xDist, double yDist, double zDist, double speed) {
        return count;
    }

    /**
     * One tick of this level: time moves on, run-out chunk tickets are dropped, and every entity
     * ticks (its {@code tickCount} goes up, then {@link EntityTickEvent.Post} is posted).
     */
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        chunkSource.tick();
        for (Entity entity : getAllEntities()) {
            if (entity.isRemoved() || entity.level() != this) {
                continue;
            }
            entity.tickCount++;
            entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
    }
}
