/*
 * Carries points shared from a group together with the sender's name and the group's name. It
 * reuses ShareGroupPayload.Shared and its codec, so both payloads have the same point format, with
 * fields written as from, group, points.
 */
package com.obbelor.mgcollection.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Точки группы {@code group}, которыми поделился {@code from} (до 256 точек).
 */
public record GroupSharedPayload(String from, String group,
                                 List<ShareGroupPayload.Shared> points) implements CustomPacketPayload {

    /**
     * A separate id from share_group, so two payloads with the same fields are told apart only by
     * their type.
     */
    public static final Type<GroupSharedPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("mgcollection", "group_shared"));

    /**
     * Capped at ShareGroupPayload.LIMIT, so a share accepted there always decodes here.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, GroupSharedPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, GroupSharedPayload::from,
                    ByteBufCodecs.STRING_UTF8, GroupSharedPayload::group,
                    ShareGroupPayload.Shared.STREAM_CODEC.apply(ByteBufCodecs.list(ShareGroupPayload.LIMIT)),
                    GroupSharedPayload::points,
                    GroupSharedPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
