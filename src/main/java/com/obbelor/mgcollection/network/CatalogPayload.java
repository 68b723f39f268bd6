/*
 * Carries a catalog reply: a kind, a sorter flag, item entries that each pair a sample stack with
 * three counts, and a list of block positions. The list codecs stop decoding at LIMIT entries and
 * 128 positions, so a reply that needs more must be trimmed before it is sent.
 */
package com.obbelor.mgcollection.network;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Ответ каталога: до LIMIT записей о предметах и до 128 позиций.
 */
public record CatalogPayload(int kind, boolean sorter, List<Entry> entries, List<BlockPos> places)
        implements CustomPacketPayload {

    public static final Type<CatalogPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("mgcollection", "catalog"));

    /**
     * The cap on entries when decoding; a list longer than 512 fails to decode instead of being
     * cut short.
     */
    public static final int LIMIT = 512;

    /**
     * The counts travel as their own var-ints beside sample, so they do not depend on the stack's
     * own size, and sample may be empty because it uses the optional item codec.
     */
    public record Entry(ItemStack sample, int count, int chests, int inShulker) {
        public static final StreamCodec<RegistryFriendlyByteBuf, Entry> STREAM_CODEC =
                StreamCodec.composite(
                        ItemStack.OPTIONAL_STREAM_CODEC, Entry::sample,
                        ByteBufCodecs.VAR_INT, Entry::count,
                        ByteBufCodecs.VAR_INT, Entry::chests,
                        ByteBufCodecs.VAR_INT, Entry::inShulker,
                        Entry::new);
    }

    /**
     * Wire order is kind, sorter, entries (at most LIMIT), then places (at most 128); changing the
     * order or a cap changes the format on both ends.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CatalogPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, CatalogPayload::kind,
                    ByteBufCodecs.BOOL, CatalogPayload::sorter,
                    Entry.STREAM_CODEC.apply(ByteBufCodecs.list(LIMIT)), CatalogPayload::entries,
                    BlockPos.STREAM_CODEC.apply(ByteBufCodecs.list(128)), CatalogPayload::places,
                    CatalogPayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
