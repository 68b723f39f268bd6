// Stand-in for Minecraft's MobCategory: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.entity;

/** The spawning group of an entity type; spawning is not rebuilt, so it is only kept. */
public enum MobCategory {
    MONSTER, CREATURE, AMBIENT, WATER_CREATURE, MISC
}
