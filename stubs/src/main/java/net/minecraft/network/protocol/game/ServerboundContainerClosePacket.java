// Stand-in for Minecraft's ServerboundContainerClosePacket: only what the stand-in's client sends; the game can't be had here.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/** Tells the server the client closed the menu with this window id. */
public record ServerboundContainerClosePacket(int containerId) implements Packet<Object> {
}
