/*
 * Carries a client request to toggle the auto-sort lock on one slot, with the boolean choosing
 * between the player inventory and the open chest.
 */
package com.obbelor.mgcollection.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Client -> server: toggle one slot's lock for the auto-sort, in the player inventory or the open chest. */
public record SortLockPayload(boolean chest, int slot) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SortLockPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("mgcollection", "sort_lock"));

    /**
     * The boolean is written first and the slot index follows as a VAR_INT, and decoding reads
     * them in that order into the canonical constructor; the codec places no bound on the index.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SortLockPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, SortLockPayload::chest,
            ByteBufCodecs.VAR_INT, SortLockPayload::slot,
            SortLockPayload::new);

    @Override
    public CustomPacketPayload.Type<SortLockPayload> type() {
        return TYPE;
    }
}
