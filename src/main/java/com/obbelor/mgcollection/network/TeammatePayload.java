/*
 * Sends the client a list of teammates, each with a name, a dimension id and block x and z
 * coordinates but no y. The private MATE codec encodes one entry and the list codec wraps it.
 */
package com.obbelor.mgcollection.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Server -> client: the player's teammates' last-known positions. */
public record TeammatePayload(List<TeammatePayload.Mate> mates) implements CustomPacketPayload {

    public record Mate(String name, Identifier dimension, int x, int z) {
    }

    public static final CustomPacketPayload.Type<TeammatePayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("mgcollection", "teammates"));

    /**
     * Fields go name, dimension, x, z; the coordinates are VAR_INT, so a negative coordinate takes
     * five bytes.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, Mate> MATE = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, Mate::name,
            Identifier.STREAM_CODEC, Mate::dimension,
            ByteBufCodecs.VAR_INT, Mate::x,
            ByteBufCodecs.VAR_INT, Mate::z,
            Mate::new);

    /**
     * The list is capped at 64 mates, and map converts between the bare list and the record, so no
     * wrapper field goes on the wire.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TeammatePayload> STREAM_CODEC =
            MATE.apply(ByteBufCodecs.list(64)).map(TeammatePayload::new, TeammatePayload::mates);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
