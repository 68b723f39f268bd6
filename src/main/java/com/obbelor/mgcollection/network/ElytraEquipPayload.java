/*
 * Sends one int that picks an elytra action: two negative sentinels mean a button press or moving
 * the elytra to the inventory, and any other value is a source slot index.
 */
package com.obbelor.mgcollection.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Надеть/снять элитру:
 *   slot == BUTTON       — нажатие кнопки.
 *   slot == TO_INVENTORY — убрать в инвентарь.
 *   slot >= 0            — взять из этого слота.
 */
public record ElytraEquipPayload(int slot) implements CustomPacketPayload {

    /**
     * Both sentinels are negative, so they never overlap slot indices of zero or more.
     */
    public static final int BUTTON = -1;
    public static final int TO_INVENTORY = -2;

    public static final Type<ElytraEquipPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("mgcollection", "elytra_equip"));

    /**
     * One var-int; a slot such as 5 takes one byte, while the negative sentinels take five bytes
     * each.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ElytraEquipPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, ElytraEquipPayload::slot,
                    ElytraEquipPayload::new);

    public static ElytraEquipPayload press() { return new ElytraEquipPayload(BUTTON); }
    public static ElytraEquipPayload toInventory() { return new ElytraEquipPayload(TO_INVENTORY); }
    /**
     * No range check is done here, so fromSlot(-1) yields the same payload as press() and
     * fromSlot(-2) the same as toInventory().
     */
    public static ElytraEquipPayload fromSlot(int slot) { return new ElytraEquipPayload(slot); }

    @Override
    public Type<ElytraEquipPayload> type() {
        return TYPE;
    }
}
