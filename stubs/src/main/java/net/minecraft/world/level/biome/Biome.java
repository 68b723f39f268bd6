// Stand-in for Minecraft's Biome: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.biome;

/** A biome. */
public class Biome {
}
