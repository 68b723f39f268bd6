/*
 * Carries a client sort request that holds only the index of the hovered slot, sent under the
 * "sort" channel id.
 */
package com.obbelor.mgcollection.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Client -> server: sort request carrying the hovered slot index. */
public record SortPayload(int hoveredSlot) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SortPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("mgcollection", "sort"));

    /**
     * The index is a single VAR_INT field, so small non-negative indices take one byte, while a
     * negative value still encodes but takes five bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SortPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SortPayload::hoveredSlot,
            SortPayload::new);

    @Override
    public CustomPacketPayload.Type<SortPayload> type() {
        return TYPE;
    }
}
