/*
 * Tells the client whether the player may warp, as one boolean sent in a single byte.
 */
package com.obbelor.mgcollection.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Server -> client: whether warping is allowed for the player.
 */
public record WarpAllowedPayload(boolean allowed) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<WarpAllowedPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("mgcollection", "warp_allowed"));

    /**
     * A single BOOL field; decoding passes it straight to the constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WarpAllowedPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, WarpAllowedPayload::allowed,
            WarpAllowedPayload::new);

    /**
     * Returns the shared TYPE, whose id "mgcollection:warp_allowed" matches this payload to its
     * codec and handler.
     */
    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
