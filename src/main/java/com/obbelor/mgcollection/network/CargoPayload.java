/*
 * Sends either a click on a cargo slot, with its mouse button and shift state, or a boost request
 * marked by the BOOST slot value, written as var-int slot, var-int button and boolean shift.
 */
package com.obbelor.mgcollection.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Клик по слоту груза: slot, кнопка мыши и shift.
 * slot == BOOST — отдельный запрос boost.
 */
public record CargoPayload(int slot, int button, boolean shift) implements CustomPacketPayload {

    /**
     * A negative value, so it stays apart from any slot index of zero or more; a receiver has to
     * check for it before using slot as an index.
     */
    public static final int BOOST = -1;

    /**
     * Button 0 and shift false are fixed here, so only slot distinguishes a boost from a click.
     */
    public static CargoPayload boost() { return new CargoPayload(BOOST, 0, false); }

    public static final Type<CargoPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("mgcollection", "cargo"));

    public static final StreamCodec<RegistryFriendlyByteBuf, CargoPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, CargoPayload::slot,
            ByteBufCodecs.VAR_INT, CargoPayload::button,
            ByteBufCodecs.BOOL, CargoPayload::shift,
            CargoPayload::new);

    @Override public Type<CargoPayload> type() { return TYPE; }
}
