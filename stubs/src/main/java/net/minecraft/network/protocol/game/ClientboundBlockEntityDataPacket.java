// Stand-in for Minecraft's ClientboundBlockEntityDataPacket: only what mgcollection calls; the game can't be had here.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Tells clients the update tag of one block entity. */
public record ClientboundBlockEntityDataPacket(BlockPos pos, BlockEntityType<?> type, CompoundTag tag)
        implements Packet<Object> {
    /** The packet carrying the block entity's {@link BlockEntity#getUpdateTag update tag}. */
    public static ClientboundBlockEntityDataPacket create(BlockEntity blockEntity) {
        if (blockEntity.getLevel() == null) {
            throw new IllegalStateException("Block entity at " + blockEntity.getBlockPos() + " is in no level");
        }
        return new ClientboundBlockEntityDataPacket(blockEntity.getBlockPos(), blockEntity.getType(),
                blockEntity.getUpdateTag(blockEntity.getLevel().registryAccess()));
    }
}
