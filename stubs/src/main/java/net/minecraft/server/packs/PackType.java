// Stand-in for Minecraft's PackType: only what mgcollection calls; the game can't be had here.
package net.minecraft.server.packs;

/** Client resources (assets) or server data. */
public enum PackType {
    CLIENT_RESOURCES,
    SERVER_DATA
}
