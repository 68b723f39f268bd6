// Stand-in for Minecraft's Permission: only what mgcollection calls; the game can't be had here.
package net.minecraft.server.permissions;

/** Something a player may be allowed to do: granted from this operator level (0 to 4) up. */
public record Permission(int level) {
}
