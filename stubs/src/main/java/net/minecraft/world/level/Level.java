// Stand-in for Minecraft's Level: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import org.jspecify.annotations.Nullable;

/**
 * One dimension's world: its chunks hold the block states and block entities (air where nothing was
 * set); the level holds the entities, the time and the dimension's facts.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    private final boolean clientSide;
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final RegistryAccess registryAccess;
    private final RandomSource random = RandomSource.create(System.nanoTime());
    private final List<Entity> entities = new ArrayList<>();
    private final EnvironmentAttributeSystem environmentAttributes;
    protected long gameTime;

    protected Level(boolean clientSide, ResourceKey<Level> dimension, DimensionType dimensionType,
            RegistryAccess registryAccess) {
        this.clientSide = clientSide;
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.registryAccess = registryAccess;
        this.environmentAttributes = new EnvironmentAttributeSystem(dimensionType);
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(name));
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public DimensionType dimensionType() {
        return dimensionType;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /** The server, on the server side; null on the client. */
    public @Nullable MinecraftServer getServer() {
        return null;
    }

    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    public EnvironmentAttributeSystem environmentAttributes() {
        return environmentAttributes;
    }

    // ---- chunks and blocks ----

    public abstract ChunkSource getChunkSource();

    /** The chunk at chunk coordinates x, z, loading it if needed. */
    public LevelChunk getChunk(int x, int z) {
        return getChunkSource().getChunk(x, z, true);
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public boolean hasChunk(int x, int z) {
        return getChunkSource().getChunkNow(x, z) != null;
    }

    public boolean isLoaded(BlockPos pos) {
        return hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** One above the column's highest block that counts for the heightmap (the lowest y when none does). */
    public int getHeight(Heightmap.Types type, int x, int z) {
        LevelChunk chunk = getChunkSource().getChunkNow(x >> 4, z >> 4);
        int top = chunk == null ? Integer.MIN_VALUE : chunk.getHeight(type, x, z);
        return top == Integer.MIN_VALUE ? getMinY() : top + 1;
    }

    /** Whether nothing but air is above pos. */
    public boolean canSeeSky(BlockPos pos) {
        return pos.getY() >= getHeight(Heightmap.Types.WORLD_SURFACE, pos.getX(), pos.getZ());
    }

    /**
     * Light at pos, 0..15. Light is not spread here: sky light is 15 where the sky is seen (in a
     * dimension with sky light), block light is what the block at pos gives off.
     */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) {
            return dimensionType().hasSkyLight() && canSeeSky(pos) ? 15 : 0;
        }
        return getBlockState(pos).getLightEmission();
    }

    /** How much the sky is darkened by the time of day (the game time here): 0 at noon, 11 at midnight. */
    public int getSkyDarken() {
        double angle = (Math.floorMod(getGameTime(), 24000L) / 24000.0 - 0.25) * 2.0 * Math.PI;
        double dark = 1.0 - (Math.cos(angle) * 2.0 + 0.5);
        return (int) (Math.max(0.0, Math.min(1.0, dark)) * 11.0);
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < getMinY() || pos.getY() > getMaxY();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        LevelChunk chunk = getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    /** The biome at pos: its chunk's, or the dimension's main biome where no chunk is loaded. */
    public Holder<Biome> getBiome(BlockPos pos) {
        LevelChunk chunk = getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
        return chunk == null ? Biomes.defaultFor(dimension) : chunk.getBiome(pos.getX(), pos.getY(), pos.getZ());
    }

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        LevelChunk chunk = getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
        return chunk == null ? null : chunk.getBlockEntity(pos);
    }

    /** Puts a block entity into its chunk at its own position, replacing any there. */
    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        getChunkAt(blockEntity.getBlockPos()).setBlockEntity(blockEntity);
    }

    /**
     * Puts a state at pos. A different block drops the old block entity and makes the new block's
     * one; the same block keeps its block entity with the new state.
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) {
            return false;
        }
        LevelChunk chunk = getChunkAt(pos);
        BlockState old = chunk.getBlockState(pos);
        if (old == state) {
            return false;
        }
        BlockPos at = pos.immutable();
        chunk.setBlockState(at, state);
        BlockEntity entity = chunk.getBlockEntity(at);
        if (old.getBlock() != state.getBlock()) {
            if (entity != null) {
                chunk.removeBlockEntity(at);
            }
            if (state.getBlock() instanceof EntityBlock maker) {
                BlockEntity made = maker.newBlockEntity(at, state);
                if (made != null) {
                    setBlockEntity(made);
                }
            }
            if (this instanceof ServerLevel server) {
                old.affectNeighborsAfterRemoval(server, at, false);
            }
        } else if (entity != null) {
            entity.setBlockState(state);
        }
        if ((flags & 2) != 0) {
            sendBlockUpdated(at, old, state, flags);
        }
        return true;
    }

    /** Tells watchers that the block at pos changed (see ServerLevel); a client level only redraws, which is not rebuilt. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    /** Takes the block away, leaving the fluid it held (water for a waterlogged block). */
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), 3 | (isMoving ? 64 : 0));
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, null);
    }

    /** Breaks the block as if mined, dropping its loot when asked. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (dropBlock) {
            Block.dropResources(state, this, pos, getBlockEntity(pos), breaker, ItemStack.EMPTY);
        }
        levelEvent(2001, pos, Block.getId(state));
        return setBlock(pos, state.getFluidState().createLegacyBlock(), 3);
    }

    /** Whether the entity may change the block at pos. */
    public boolean mayInteract(Entity entity, BlockPos pos) {
        return true;
    }

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        if (entities.contains(entity)) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    /** Takes the entity out of this level without discarding it (it is moving to another level). */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** The player with that id in this level, or null. */
    public @Nullable Player getPlayerByUUID(UUID id) {
        for (Player player : players()) {
            if (player.getUUID().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /** Every entity in this level that is still there. */
    public List<Entity> getAllEntities() {
        entities.removeIf(Entity::isRemoved);
        return List.copyOf(entities);
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity != except && entity.getBoundingBox().intersects(box) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box) {
        return getEntities(except, box, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, entity -> true);
    }

    /**
     * Whether the box is free of blocks that collide (a block with a collision shape counts as its
     * whole cube here). Entities don't block, as in vanilla for all but boats and shulkers.
     */
    public boolean noCollision(@Nullable Entity entity, AABB box) {
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos(0, 0, 0);
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    at.set(x, y, z);
                    if (!getBlockState(at).getCollisionShape(this, at).isEmpty() && new AABB(at).intersects(box)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Whether the block can go at the position without overlapping a living entity (a block with a
     * collision shape counts as its whole cube here; items and displays don't block).
     */
    public boolean isUnobstructed(BlockState state, BlockPos pos, CollisionContext context) {
        return state.getCollisionShape(this, pos).isEmpty()
                || getEntities(null, new AABB(pos), entity -> entity instanceof LivingEntity).isEmpty();
    }

    public abstract List<? extends Player> players();

    // ---- effects (not rebuilt: sounds, particles and level events are only announced) ----

    public void playSound(@Nullable Entity source, BlockPos pos, SoundEvent sound, SoundSource category, float volume,
            float pitch) {
    }

    public void playSound(@Nullable Entity source, double x, double y, double z, SoundEvent sound, SoundSource category,
            float volume, float pitch) {
    }

    public void levelEvent(int type, BlockPos pos, int data) {
    }
}
