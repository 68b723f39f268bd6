// Stand-in for Minecraft's MobEffect: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.effect;

/** A kind of status effect (regeneration, fire resistance, ...); effects do nothing here but last. */
public class MobEffect {
}
