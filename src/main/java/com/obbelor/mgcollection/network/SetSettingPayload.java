/*
 * Sets the setting named by a string id to an int value.
 */
package com.obbelor.mgcollection.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Установить настройку id в значение value. */
public record SetSettingPayload(String id, int value) implements CustomPacketPayload {

    public static final Type<SetSettingPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("mgcollection", "set_setting"));

    /**
     * value is a var-int, so 0 to 127 fits in one byte and a negative value takes five. The codec
     * does not check id against any list of settings, so the receiver has to handle unknown names.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SetSettingPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, SetSettingPayload::id,
                    ByteBufCodecs.VAR_INT, SetSettingPayload::value,
                    SetSettingPayload::new);

    @Override
    public Type<SetSettingPayload> type() { return TYPE; }
}
