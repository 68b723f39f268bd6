/*
 * A signal with no fields; receiving a payload of the drag type is the entire request.
 */
package com.obbelor.mgcollection.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Сигнал без данных: запрос drag. */
public record DragPayload() implements CustomPacketPayload {

    public static final Type<DragPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("mgcollection", "drag"));

    /**
     * unit writes nothing and returns the same shared instance on every decode, which is valid
     * since the record is stateless.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DragPayload> STREAM_CODEC =
            StreamCodec.unit(new DragPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
