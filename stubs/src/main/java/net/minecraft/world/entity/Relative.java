// Stand-in for Minecraft's Relative: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.entity;

/** Which parts of a teleport are offsets from where the entity is, not absolute values. */
public enum Relative {
    X, Y, Z, Y_ROT, X_ROT
}
