// Stand-in for Minecraft's Packet: only what mgcollection calls; the game can't be had here.
package net.minecraft.network.protocol;

/** A vanilla packet; the stand-in hands packets over as objects, never as bytes. */
public interface Packet<T> {
}
