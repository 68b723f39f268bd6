// Stand-in for Minecraft's Enemy: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.entity.monster;

/** Marks hostile mobs. */
public interface Enemy {
}
