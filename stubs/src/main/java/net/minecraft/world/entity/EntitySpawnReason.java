// Stand-in for Minecraft's EntitySpawnReason: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.entity;

/** Why an entity is being made. */
public enum EntitySpawnReason {
    LOAD,
    COMMAND,
    SPAWN_ITEM_USE,
    /** Made in another level from an entity that moved there. */
    DIMENSION_TRAVEL
}
