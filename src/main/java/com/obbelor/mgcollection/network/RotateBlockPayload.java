/*
 * Asks for the block at a position to be rotated; vertical chooses the vertical or horizontal axis
 * and clockwise chooses the direction, which gives four combinations.
 */
package com.obbelor.mgcollection.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Повернуть блок в pos: вертикально или горизонтально, по или против часовой. */
public record RotateBlockPayload(BlockPos pos, boolean vertical, boolean clockwise)
        implements CustomPacketPayload {

    public static final Type<RotateBlockPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("mgcollection", "rotate_block"));

    /**
     * Wire order is pos, vertical, clockwise, and each boolean takes one byte.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RotateBlockPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, RotateBlockPayload::pos,
                    ByteBufCodecs.BOOL, RotateBlockPayload::vertical,
                    ByteBufCodecs.BOOL, RotateBlockPayload::clockwise,
                    RotateBlockPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
