/*
 * Returns the slime-chunk bits of one area, identified by areaX and areaZ, as a list of at most
 * LONGS longs.
 */
package com.obbelor.mgcollection.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Битовая маска слайм-чанков области (areaX, areaZ), до LONGS значений long. */
public record SlimeAreaPayload(int areaX, int areaZ, List<Long> bits)
        implements CustomPacketPayload {

    /**
     * 16 longs hold 16 × 64 = 1024 bits, which equals 32 × 32, the square of
     * SlimeAreaRequestPayload.AREA.
     */
    public static final int LONGS = 16;

    public static final Type<SlimeAreaPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("mgcollection", "slime_area"));

    /**
     * A list of more than LONGS values fails to decode; any bit word with its top bit set is
     * negative, so VAR_LONG writes it in ten bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SlimeAreaPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, SlimeAreaPayload::areaX,
                    ByteBufCodecs.VAR_INT, SlimeAreaPayload::areaZ,
                    ByteBufCodecs.VAR_LONG.apply(ByteBufCodecs.list(LONGS)), SlimeAreaPayload::bits,
                    SlimeAreaPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
