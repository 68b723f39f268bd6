// Stand-in for Minecraft's ContainerUser: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.entity;

/** Someone who can open a container; living entities are. */
public interface ContainerUser {
}
