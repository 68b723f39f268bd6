/*
 * Tells the client to add a waypoint, given by its dimension, position, name, colour and group,
 * all written in one packet by a composite codec of five fields.
 */
package com.obbelor.mgcollection.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Server -> client: add a waypoint with the given name, colour and group at the
 * given dimension and position.
 */
public record WaypointAddPayload(Identifier dimension, BlockPos pos, String name, int color, String group)
        implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<WaypointAddPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("mgcollection", "waypoint_add"));

    /**
     * The colour uses the fixed-width INT rather than VAR_INT, so it always takes four bytes, even
     * for packed colour values with the high bits set, which would take five as a VAR_INT. Name
     * and group are UTF-8 strings and may be empty.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WaypointAddPayload> STREAM_CODEC = StreamCodec.composite(
            Identifier.STREAM_CODEC, WaypointAddPayload::dimension,
            BlockPos.STREAM_CODEC, WaypointAddPayload::pos,
            ByteBufCodecs.STRING_UTF8, WaypointAddPayload::name,
            ByteBufCodecs.INT, WaypointAddPayload::color,
            ByteBufCodecs.STRING_UTF8, WaypointAddPayload::group,
            WaypointAddPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
