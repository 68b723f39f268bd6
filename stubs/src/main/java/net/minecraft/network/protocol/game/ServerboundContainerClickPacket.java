// Stand-in for Minecraft's ServerboundContainerClickPacket: only what mgcollection calls; the game can't be had here.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.ContainerInput;

/** A click on a slot of the open menu, for the server to carry out. */
public record ServerboundContainerClickPacket(int containerId, int slot, int button, ContainerInput input)
        implements Packet<Object> {
}
