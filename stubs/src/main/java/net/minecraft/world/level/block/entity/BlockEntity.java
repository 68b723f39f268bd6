// Stand-in for Minecraft's BlockEntity: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.attachment.AttachmentHolder;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Extra data that a block keeps at its position (a chest's items, a spawner's mob). */
public abstract class BlockEntity extends AttachmentHolder {
    private static final Logger LOGGER = LoggerFactory.getLogger(BlockEntity.class);
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    private BlockState blockState;
    protected @Nullable Level level;
    private boolean remove;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public void setBlockState(BlockState state) {
        this.blockState = state;
    }

    public @Nullable Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** Marks the chunk as changed so that this block entity is saved with it. */
    public void setChanged() {
        if (level != null && level.isLoaded(worldPosition)) {
            level.getChunkAt(worldPosition).markUnsaved();
        }
    }

    public boolean isRemoved() {
        return remove;
    }

    public void setRemoved() {
        this.remove = true;
    }

    public void clearRemoved() {
        this.remove = false;
    }

    // ---- saving ----

    /** Writes this block entity's own values; each kind of block entity adds its own. */
    protected void saveAdditional(ValueOutput output) {
    }

    /** Reads back what {@link #saveAdditional} wrote. */
    protected void loadAdditional(ValueInput input) {
    }

    /** This block entity's own values, without its id and position. */
    public CompoundTag saveCustomOnly(RegistryAccess registries) {
        try (ProblemReporter.ScopedCollector reporter = new ProblemReporter.ScopedCollector(problemPath(), LOGGER)) {
            TagValueOutput output = TagValueOutput.createWithContext(reporter, registries);
            saveAdditional(output);
            return output.buildResult();
        }
    }

    /** The saved values without id and position; no item components are kept here, so the same as {@link #saveCustomOnly}. */
    public CompoundTag saveWithoutMetadata(RegistryAccess registries) {
        return saveCustomOnly(registries);
    }

    public void loadCustomOnly(ValueInput input) {
        loadAdditional(input);
    }

    public void loadWithComponents(ValueInput input) {
        loadAdditional(input);
    }

    /** Names this block entity in load and save problems. */
    public ProblemReporter.PathElement problemPath() {
        return () -> "block entity " + BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type) + " at " + worldPosition;
    }

    // ---- sent to clients ----

    /** The values a client's copy is told of when its chunk arrives; none by default. */
    public CompoundTag getUpdateTag(RegistryAccess registries) {
        return new CompoundTag();
    }

    /** The packet that tells clients of a change (see ServerLevel#sendBlockUpdated); none by default. */
    public @Nullable Packet<?> getUpdatePacket() {
        return null;
    }

    /** On the client: takes the values a server's update tag carried. */
    public void handleUpdateTag(ValueInput input) {
        loadWithComponents(input);
    }
}
