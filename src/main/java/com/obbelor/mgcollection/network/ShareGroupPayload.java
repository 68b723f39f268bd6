package com.obbelor.mgcollection.network;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Поделиться точками группы {@code group} от {@code from}; не больше LIMIT точек.
 */
public record ShareGroupPayload(String from, String group, List<Shared> points)
        implements CustomPacketPayload {

    /**
     * One shared point. The color is sent as a fixed four-byte INT rather than a VAR_INT, since
     * ARGB values with the high bit set would take five bytes as a VAR_INT.
     */
    public record Shared(String name, Identifier dimension, BlockPos pos, int color) {
        public static final StreamCodec<RegistryFriendlyByteBuf, Shared> STREAM_CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.STRING_UTF8, Shared::name,
                        Identifier.STREAM_CODEC, Shared::dimension,
                        BlockPos.STREAM_CODEC, Shared::pos,
                        ByteBufCodecs.INT, Shared::color,
                        Shared::new);
    }

    public static final Type<ShareGroupPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("mgcollection", "share_group"));

    /**
     * Cap on decode: a list with more than 256 points fails to decode instead of being truncated,
     * so senders must split or trim first. GroupSharedPayload uses the same cap.
     */
    public static final int LIMIT = 256;

    /**
     * Field order from, group, points is the wire order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ShareGroupPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, ShareGroupPayload::from,
                    ByteBufCodecs.STRING_UTF8, ShareGroupPayload::group,
                    Shared.STREAM_CODEC.apply(ByteBufCodecs.list(LIMIT)), ShareGroupPayload::points,
                    ShareGroupPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
