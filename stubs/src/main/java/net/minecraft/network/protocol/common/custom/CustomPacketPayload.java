// Stand-in for Minecraft's CustomPacketPayload: only what mgcollection calls; the game can't be had here.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

/** A mod's own packet. */
public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /** The packet's id. */
    record Type<T extends CustomPacketPayload>(Identifier id) {
    }
}
