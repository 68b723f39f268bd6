package com.obbelor.mgcollection.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Server -> client: the trash slot's backup stacks, so the trash slot can be
 * restored. Uses the optional-stack codec, so entries may be empty stacks.
 */
public record TrashHistoryPayload(List<ItemStack> stacks) implements CustomPacketPayload {

    /**
     * The identifier must match on client and server, or the payload is not routed to its handler.
     */
    public static final CustomPacketPayload.Type<TrashHistoryPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("mgcollection", "trash_history"));

    /**
     * The optional codec allows empty stacks, so positions in the history survive even when a slot
     * was empty. The list is not capped.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TrashHistoryPayload> STREAM_CODEC = StreamCodec.composite(
            ItemStack.OPTIONAL_STREAM_CODEC.apply(ByteBufCodecs.list()), TrashHistoryPayload::stacks,
            TrashHistoryPayload::new);

    @Override
    public CustomPacketPayload.Type<TrashHistoryPayload> type() {
        return TYPE;
    }
}
