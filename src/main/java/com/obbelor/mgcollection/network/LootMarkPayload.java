/*
 * Sends the loot marks of one chunk: a chunk key and two lists of positions packed into longs,
 * split into unopened and opened.
 */
package com.obbelor.mgcollection.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Метки лута чанка {@code chunk}: неоткрытые и открытые позиции, упакованные в long.
 */
public record LootMarkPayload(long chunk, List<Long> unopened, List<Long> opened)
        implements CustomPacketPayload {

    public static final Type<LootMarkPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("mgcollection", "loot_mark"));

    /**
     * Both lists use list() with no explicit size cap. VAR_LONG uses fewer bytes for small
     * non-negative values, but a negative long always takes ten bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, LootMarkPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_LONG, LootMarkPayload::chunk,
                    ByteBufCodecs.VAR_LONG.apply(ByteBufCodecs.list()), LootMarkPayload::unopened,
                    ByteBufCodecs.VAR_LONG.apply(ByteBufCodecs.list()), LootMarkPayload::opened,
                    LootMarkPayload::new);

    @Override
    public Type<LootMarkPayload> type() { return TYPE; }
}
