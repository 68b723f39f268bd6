/*
 * Carries a client request that sets an auto-sort mode, with the boolean choosing between the
 * player inventory and the open chest and the integer giving the mode; the record is written and
 * read by a composite codec and identified by its type id.
 */
package com.obbelor.mgcollection.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Client -> server: set the auto-sort mode for the player inventory or the open chest. */
public record SortAutoPayload(boolean chest, int mode) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SortAutoPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("mgcollection", "sort_auto"));

    /**
     * The boolean goes first and the mode follows as a VAR_INT, and decoding reads them in that
     * same order into the constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SortAutoPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, SortAutoPayload::chest,
            ByteBufCodecs.VAR_INT, SortAutoPayload::mode,
            SortAutoPayload::new);

    @Override
    public CustomPacketPayload.Type<SortAutoPayload> type() {
        return TYPE;
    }
}
