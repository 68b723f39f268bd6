/*
 * Sends a drag state as a single string name.
 */
package com.obbelor.mgcollection.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Состояние drag, передаётся строкой name. */
public record DragStatePayload(String name) implements CustomPacketPayload {

    public static final Type<DragStatePayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("mgcollection", "drag_state"));

    /**
     * STRING_UTF8 writes a length prefix followed by UTF-8 bytes and applies the library's default
     * maximum length on decode, so a longer name fails to decode.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DragStatePayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.STRING_UTF8, DragStatePayload::name,
                    DragStatePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
