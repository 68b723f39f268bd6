/*
 * Sends the server's auto-sort state to the client in one packet: the locked slot indices of the
 * player inventory, then the open inventory's mode, then that inventory's locked slot indices.
 */
package com.obbelor.mgcollection.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Server -> client: the auto-sort state: the player inventory's locked slots,
 * and the open inventory's mode and its locked slots.
 */
public record SortStatePayload(
        List<Integer> playerLocks,
        int chestMode,
        List<Integer> chestLocks) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SortStatePayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("mgcollection", "sort_state"));

    /**
     * Each lock list is written as a VAR_INT length followed by VAR_INT entries, with the mode
     * between the two lists; list() without an argument sets no explicit length cap.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SortStatePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list()), SortStatePayload::playerLocks,
            ByteBufCodecs.VAR_INT, SortStatePayload::chestMode,
            ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list()), SortStatePayload::chestLocks,
            SortStatePayload::new);

    @Override
    public CustomPacketPayload.Type<SortStatePayload> type() {
        return TYPE;
    }
}
