// Stand-in for Minecraft's PackCompatibility: only what mgcollection calls; the game can't be had here.
package net.minecraft.server.packs.repository;

/** Whether a pack's format fits this game version. */
public enum PackCompatibility {
    TOO_OLD,
    TOO_NEW,
    COMPATIBLE
}
