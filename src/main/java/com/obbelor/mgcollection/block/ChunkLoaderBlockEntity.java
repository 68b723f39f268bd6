package com.obbelor.mgcollection.block;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * 区块加载方块的方块实体：记录所有者（UUID 与名字），随方块存档，并同步给客户端，
 * 使客户端的 {@link ChunkLoaderBlock#mayBreak} 判断与服务端一致。
 */
public class ChunkLoaderBlockEntity extends BlockEntity {
    /** Stands for "no owner"; mayBreak looks at the empty name, so this never matches a player. */
    private static final UUID NOBODY = new UUID(0L, 0L);
    private static final String OWNER = "owner";
    private static final String OWNER_NAME = "owner_name";

    private UUID owner = NOBODY;
    private String ownerName = "";

    public ChunkLoaderBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.CHUNK_LOADER_ENTITY.get(), pos, state);
    }

    /** 登记所有者，并把变化发给客户端。 */
    public void setOwner(UUID owner, String ownerName) {
        this.owner = owner;
        this.ownerName = ownerName;
        setChanged();
        if (level != null && !level.isClientSide()) {
            // Flag 3 sends the block entity's update packet, so the client learns the owner.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    public UUID owner() {
        return owner;
    }

    /** Empty when no player placed the loader. */
    public String ownerName() {
        return ownerName;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.store(OWNER, UUIDUtil.CODEC, owner);
        output.putString(OWNER_NAME, ownerName);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        owner = input.read(OWNER, UUIDUtil.CODEC).orElse(NOBODY);
        ownerName = input.getStringOr(OWNER_NAME, "");
    }

    /** The owner goes with the chunk to clients. */
    @Override
    public CompoundTag getUpdateTag(RegistryAccess registries) {
        return saveCustomOnly(registries);
    }

    @Override
    public Packet<?> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
