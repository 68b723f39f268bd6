// Stand-in for Minecraft's Structure: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.levelgen.structure;

/** A kind of structure (a village, a stronghold); entries of the data-driven structure registry. */
public class Structure {
}
