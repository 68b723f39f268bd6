/*
 * Requests the slime bits for the area at areaX, areaZ, the same coordinate pair that
 * SlimeAreaPayload carries.
 */
package com.obbelor.mgcollection.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Запрос маски слайм-чанков области (areaX, areaZ). */
public record SlimeAreaRequestPayload(int areaX, int areaZ)
        implements CustomPacketPayload {

    /**
     * AREA is not encoded; 32 squared is 1024, which is exactly the bit count of
     * SlimeAreaPayload.LONGS longs at 64 bits each.
     */
    public static final int AREA = 32;

    public static final Type<SlimeAreaRequestPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("mgcollection", "slime_area_request"));

    /**
     * Both coordinates are var-ints, so a small non-negative area index takes one byte and a
     * negative one takes five.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SlimeAreaRequestPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, SlimeAreaRequestPayload::areaX,
                    ByteBufCodecs.VAR_INT, SlimeAreaRequestPayload::areaZ,
                    SlimeAreaRequestPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
