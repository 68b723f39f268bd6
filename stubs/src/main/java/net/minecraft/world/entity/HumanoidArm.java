// Stand-in for Minecraft's HumanoidArm: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.entity;

/** A player's main (or off) arm. */
public enum HumanoidArm {
    LEFT,
    RIGHT
}
