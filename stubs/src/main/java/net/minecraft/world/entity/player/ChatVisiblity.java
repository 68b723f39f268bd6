// Stand-in for Minecraft's ChatVisiblity: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.entity.player;

/** How much chat a player wants to see. */
public enum ChatVisiblity {
    FULL,
    SYSTEM,
    HIDDEN
}
