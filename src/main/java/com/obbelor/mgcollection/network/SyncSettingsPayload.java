/*
 * Sends the server's rule settings to the client as one map from setting name to integer value.
 */
package com.obbelor.mgcollection.network;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Server -> client: the server's rule-setting values, keyed by setting name.
 */
public record SyncSettingsPayload(Map<String, Integer> values) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SyncSettingsPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("mgcollection", "sync_settings"));

    /**
     * Written as a VAR_INT entry count, then each name as a UTF-8 string and each value as a
     * VAR_INT; decoding fills a new HashMap, so entry order is not kept.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncSettingsPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.VAR_INT),
            SyncSettingsPayload::values,
            SyncSettingsPayload::new);

    @Override
    public CustomPacketPayload.Type<SyncSettingsPayload> type() {
        return TYPE;
    }
}
