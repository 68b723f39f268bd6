// Stand-in for Minecraft's ChunkAccess: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.chunk;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.neoforge.attachment.AttachmentHolder;
import org.jspecify.annotations.Nullable;

/** A 16 x 16 column of blocks: states (air where nothing was set), block entities, structure starts. */
public abstract class ChunkAccess extends AttachmentHolder {
    private final ChunkPos pos;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<Structure, StructureStart> starts = new LinkedHashMap<>();
    private boolean unsaved;

    protected ChunkAccess(ChunkPos pos) {
        this.pos = pos;
    }

    /** The stored (non-air) states by packed position; the start copies them to the client. */
    public Map<Long, BlockState> getBlockStates() {
        return java.util.Collections.unmodifiableMap(blocks);
    }

    public ChunkPos getPos() {
        return pos;
    }

    public BlockState getBlockState(BlockPos at) {
        BlockState state = blocks.get(at.asLong());
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    /** The y of the column's highest stored block that counts for the heightmap; Integer.MIN_VALUE if none. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        int top = Integer.MIN_VALUE;
        for (Map.Entry<Long, BlockState> entry : blocks.entrySet()) {
            long at = entry.getKey();
            if (BlockPos.getX(at) == x && BlockPos.getZ(at) == z && type.isOpaque().test(entry.getValue())) {
                top = Math.max(top, BlockPos.getY(at));
            }
        }
        return top;
    }

    /** The biome of a 4 x 4 x 4 cell, by cell ("quart") coordinates: with no world generation, the chunk's default. */
    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ) {
        return defaultBiome();
    }

    /** The biome at a block: that of the cell holding it. */
    public Holder<Biome> getBiome(int x, int y, int z) {
        return getNoiseBiome(x >> 2, y >> 2, z >> 2);
    }

    /** What cells never set hold. */
    protected Holder<Biome> defaultBiome() {
        return Biomes.holder(Biomes.PLAINS);
    }

    /** Stores the state; returns the one it replaced. */
    public BlockState setBlockState(BlockPos at, BlockState state) {
        BlockState old = state.isAir() ? blocks.remove(at.asLong()) : blocks.put(at.asLong(), state);
        unsaved = true;
        return old == null ? Blocks.AIR.defaultBlockState() : old;
    }

    public @Nullable BlockEntity getBlockEntity(BlockPos at) {
        return blockEntities.get(at);
    }

    /** The block entities of this chunk by position, in the order they were made. */
    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return Collections.unmodifiableMap(blockEntities);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockEntity old = blockEntities.put(blockEntity.getBlockPos().immutable(), blockEntity);
        if (old != null && old != blockEntity) {
            old.setRemoved();
        }
        blockEntity.clearRemoved();
        unsaved = true;
    }

    public void removeBlockEntity(BlockPos at) {
        BlockEntity old = blockEntities.remove(at);
        if (old != null) {
            old.setRemoved();
            unsaved = true;
        }
    }

    public @Nullable StructureStart getStartForStructure(Structure structure) {
        return starts.get(structure);
    }

    public void setStartForStructure(Structure structure, StructureStart start) {
        starts.put(structure, start);
        unsaved = true;
    }

    public Map<Structure, StructureStart> getAllStarts() {
        return Collections.unmodifiableMap(starts);
    }

    public void markUnsaved() {
        unsaved = true;
    }

}
