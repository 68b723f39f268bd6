// Stand-in for Minecraft's ServerboundSetCarriedItemPacket: only what mgcollection calls; the game can't be had here.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/** Tells the server which hotbar slot the client selected. */
public record ServerboundSetCarriedItemPacket(int slot) implements Packet<Object> {
}
