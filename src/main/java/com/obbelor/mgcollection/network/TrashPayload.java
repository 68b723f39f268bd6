/*
 * Carries a trash-slot action from client to server as an action code plus one integer value. The
 * three factory methods pair each code with its value, so callers need not build the pair by hand.
 */
package com.obbelor.mgcollection.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Client -> server: trash-slot actions.
 * TRASH_CARRIED trashes the carried stack, TRASH_SLOT trashes the stack in the
 * given slot, RESTORE restores from the trash slot.
 */
public record TrashPayload(int action, int value) implements CustomPacketPayload {

    /**
     * Action codes sent in the action field; both sides must agree on these numbers.
     */
    public static final int TRASH_CARRIED = 0;
    public static final int TRASH_SLOT = 1;
    /** Restore from the trash slot. */
    public static final int RESTORE = 2;

    public static final CustomPacketPayload.Type<TrashPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("mgcollection", "trash"));

    public static final StreamCodec<RegistryFriendlyByteBuf, TrashPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, TrashPayload::action,
            ByteBufCodecs.VAR_INT, TrashPayload::value,
            TrashPayload::new);

    /**
     * No slot applies here, so the value is fixed at 0.
     */
    public static TrashPayload carried() {
        return new TrashPayload(TRASH_CARRIED, 0);
    }

    /**
     * For example, slot(12) sends action 1 with value 12.
     */
    public static TrashPayload slot(int slotIndex) {
        return new TrashPayload(TRASH_SLOT, slotIndex);
    }

    /**
     * Restore also carries a slot index: restore(5) sends action 2 with value 5.
     */
    public static TrashPayload restore(int slotIndex) {
        return new TrashPayload(RESTORE, slotIndex);
    }

    @Override
    public CustomPacketPayload.Type<TrashPayload> type() {
        return TYPE;
    }
}
