/*
 * Sends one player's armor-hiding flags and elytra stack, written in field order: the player's
 * UUID, hidden as a var-int, then the elytra stack.
 */
package com.obbelor.mgcollection.network;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/** Внешний вид игрока: скрытые части брони (биты HEAD/CHEST/LEGS/FEET) и элитра. */
public record AvatarVisualPayload(UUID player, int hidden, ItemStack elytra) implements CustomPacketPayload {

    /**
     * Bit flags that are OR-ed into hidden; for example HEAD | FEET gives 1 + 8 = 9, and testing
     * (hidden & CHEST) != 0 tells whether the chest piece is hidden.
     */
    public static final int HEAD = 1, CHEST = 2, LEGS = 4, FEET = 8;

    public static final Type<AvatarVisualPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("mgcollection", "avatar_visual"));

    /**
     * The elytra uses the optional item codec, so an empty stack encodes and decodes without
     * error.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AvatarVisualPayload> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, AvatarVisualPayload::player,
            ByteBufCodecs.VAR_INT, AvatarVisualPayload::hidden,
            ItemStack.OPTIONAL_STREAM_CODEC, AvatarVisualPayload::elytra,
            AvatarVisualPayload::new);

    @Override public Type<AvatarVisualPayload> type() { return TYPE; }
}
