/*
 * A signal that carries no fields; receiving a payload of this type is the whole message.
 */
package com.obbelor.mgcollection.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Сигнал без данных: закрыть чат. */
public record CloseChatPayload() implements CustomPacketPayload {

    public static final Type<CloseChatPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("mgcollection", "close_chat"));
    /**
     * unit writes no bytes, and on decode it hands back this single instance, which works because
     * the record holds no state.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CloseChatPayload> STREAM_CODEC =
            StreamCodec.unit(new CloseChatPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
