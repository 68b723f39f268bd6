// Stand-in for Minecraft's ChunkAccess: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.chunk;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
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

    public ChunkPos getPos() {
        return pos;
    }

    public BlockState getBlockState(BlockPos at) {
        BlockState state = blocks.get(at.asLong());
        return state == null ? Blocks.AIR.defaultBlockState() : state;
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

    public boolean isUnsaved() {
        return unsaved;
    }
}
