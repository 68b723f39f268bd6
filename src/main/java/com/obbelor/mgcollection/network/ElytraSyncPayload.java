/*
 * Syncs the contents of the elytra slot as one item stack.
 */
package com.obbelor.mgcollection.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/** Содержимое слота элитры; стек может быть пустым. */
public record ElytraSyncPayload(ItemStack stack) implements CustomPacketPayload {

    /**
     * Registered under the id elytra_slot; both ends look it up through TYPE.
     */
    public static final Type<ElytraSyncPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("mgcollection", "elytra_slot"));

    /**
     * Uses the optional item codec, so an empty slot can be synced as an empty stack.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ElytraSyncPayload> STREAM_CODEC =
            StreamCodec.composite(ItemStack.OPTIONAL_STREAM_CODEC, ElytraSyncPayload::stack,
                    ElytraSyncPayload::new);

    @Override
    public Type<ElytraSyncPayload> type() {
        return TYPE;
    }
}
