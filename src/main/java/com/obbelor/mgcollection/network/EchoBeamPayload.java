/*
 * Sends an echo beam at horizontal point (x, z) that lasts ticks ticks.
 */
package com.obbelor.mgcollection.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Эхо-луч в точке (x; z) длительностью ticks тиков. */
public record EchoBeamPayload(double x, double z, int ticks) implements CustomPacketPayload {

    /**
     * DROP is not written by the codec; it is a constant both ends read from this class.
     */
    public static final double DROP = 0.45;

    public static final Type<EchoBeamPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("mgcollection", "echo_beam"));

    /**
     * x and z go as full doubles, so positions finer than a block survive; ticks is a var-int, so
     * for example 40 fits in one byte.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, EchoBeamPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.DOUBLE, EchoBeamPayload::x,
                    ByteBufCodecs.DOUBLE, EchoBeamPayload::z,
                    ByteBufCodecs.VAR_INT, EchoBeamPayload::ticks,
                    EchoBeamPayload::new);

    @Override public Type<EchoBeamPayload> type() { return TYPE; }
}
