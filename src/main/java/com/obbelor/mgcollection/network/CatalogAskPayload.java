/*
 * Sends a catalog request of one of three kinds for a block position, with a mode number and an
 * item stack that may be empty, written in that order.
 */
package com.obbelor.mgcollection.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Запрос к каталогу.
 * kind — ASK_SORTER, ASK_LIST или ASK_WHERE; item может быть пустым.
 */
public record CatalogAskPayload(int kind, BlockPos pos, int mode, ItemStack item)
        implements CustomPacketPayload {

    /**
     * The allowed values for kind; the codec does not check them, so any other int decodes
     * unchanged and the receiver has to handle it.
     */
    public static final int ASK_SORTER = 0, ASK_LIST = 1, ASK_WHERE = 2;

    public static final Type<CatalogAskPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("mgcollection", "catalog_ask"));

    /**
     * The item goes through OPTIONAL_STREAM_CODEC, which lets an empty stack travel; the plain
     * item codec would fail to encode an empty one.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CatalogAskPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, CatalogAskPayload::kind,
                    BlockPos.STREAM_CODEC, CatalogAskPayload::pos,
                    ByteBufCodecs.VAR_INT, CatalogAskPayload::mode,
                    ItemStack.OPTIONAL_STREAM_CODEC, CatalogAskPayload::item,
                    CatalogAskPayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
