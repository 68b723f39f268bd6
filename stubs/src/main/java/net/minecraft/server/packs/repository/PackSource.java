// Stand-in for Minecraft's PackSource: only what mgcollection calls; the game can't be had here.
package net.minecraft.server.packs.repository;

/** Where a pack comes from. */
public enum PackSource {
    BUILT_IN
}
