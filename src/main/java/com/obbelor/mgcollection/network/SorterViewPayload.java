/*
 * Describes to the client the sorter links being viewed: two optional positions a and b, each with
 * a presence flag, a list of overflow positions, and an optional saved region. The composite codec
 * always writes every field, so absent values still travel as placeholders (BlockPos.ZERO or
 * Saved.NONE), and the has flags tell the receiver which values to ignore.
 */
package com.obbelor.mgcollection.network;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Server -> client: the sorter links the player is currently viewing. */
public record SorterViewPayload(
        boolean hasA, BlockPos a,
        boolean hasB, BlockPos b,
        List<BlockPos> overflow,
        boolean hasSaved, SorterViewPayload.Saved saved) implements CustomPacketPayload {

    /** A saved link region with its overflow positions; NONE when there is none. */
    public record Saved(BlockPos min, BlockPos max, List<BlockPos> overflow) {
        /**
         * Placeholder sent when hasSaved is false; both corners are the origin and the overflow
         * list is empty.
         */
        public static final Saved NONE = new Saved(BlockPos.ZERO, BlockPos.ZERO, List.of());

        /**
         * list(64) caps the overflow list at 64 positions, and a longer list fails when it is
         * encoded or decoded.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Saved> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, Saved::min,
                BlockPos.STREAM_CODEC, Saved::max,
                BlockPos.STREAM_CODEC.apply(ByteBufCodecs.list(64)), Saved::overflow,
                Saved::new);
    }

    public static final CustomPacketPayload.Type<SorterViewPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("mgcollection", "sorter_view"));

    /**
     * Seven fields in a fixed order, each flag ahead of its value, so a, b and saved are on the
     * wire even when unused; the top-level overflow list shares the 64-entry cap.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SorterViewPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, SorterViewPayload::hasA,
            BlockPos.STREAM_CODEC, SorterViewPayload::a,
            ByteBufCodecs.BOOL, SorterViewPayload::hasB,
            BlockPos.STREAM_CODEC, SorterViewPayload::b,
            BlockPos.STREAM_CODEC.apply(ByteBufCodecs.list(64)), SorterViewPayload::overflow,
            ByteBufCodecs.BOOL, SorterViewPayload::hasSaved,
            Saved.STREAM_CODEC, SorterViewPayload::saved,
            SorterViewPayload::new);

    /**
     * All-absent instance: every flag is false and every value is a placeholder.
     */
    public static final SorterViewPayload EMPTY =
            new SorterViewPayload(false, BlockPos.ZERO, false, BlockPos.ZERO, List.of(), false, Saved.NONE);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
