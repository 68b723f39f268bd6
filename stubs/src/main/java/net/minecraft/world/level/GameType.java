// Stand-in for Minecraft's GameType: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level;

/** A player's game mode. */
public enum GameType {
    SURVIVAL,
    CREATIVE,
    ADVENTURE,
    SPECTATOR
}
