/*
 * Carries a client warp request made of a dimension id, a block position and an exact flag, which
 * are sent in that order.
 */
package com.obbelor.mgcollection.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Client -> server: warp to the given position in the given dimension. */
public record WarpPayload(Identifier dimension, BlockPos pos, boolean exact) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<WarpPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("mgcollection", "warp"));

    /**
     * The dimension is written as an identifier, the position through BlockPos's own codec and
     * exact as one byte; the codec does not check that the dimension exists.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WarpPayload> STREAM_CODEC = StreamCodec.composite(
            Identifier.STREAM_CODEC, WarpPayload::dimension,
            BlockPos.STREAM_CODEC, WarpPayload::pos,
            ByteBufCodecs.BOOL, WarpPayload::exact,
            WarpPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
