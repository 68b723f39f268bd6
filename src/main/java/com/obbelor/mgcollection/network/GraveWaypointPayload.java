/*
 * Adds or removes a grave waypoint: the boolean chooses add when true and removal when false, and
 * the dimension id plus block position say where it is.
 */
package com.obbelor.mgcollection.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Добавить (add) или убрать вейпоинт могилы в измерении dimension на pos. */
public record GraveWaypointPayload(boolean add, Identifier dimension, BlockPos pos)
        implements CustomPacketPayload {

    public static final Type<GraveWaypointPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("mgcollection", "grave_waypoint"));

    /**
     * Wire order is add, dimension, pos; the dimension travels as a plain resource identifier
     * rather than a level key, so the receiver has to resolve it to a dimension itself.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, GraveWaypointPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL, GraveWaypointPayload::add,
                    Identifier.STREAM_CODEC, GraveWaypointPayload::dimension,
                    BlockPos.STREAM_CODEC, GraveWaypointPayload::pos,
                    GraveWaypointPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
