// Stand-in for Minecraft's SimpleParticleType: only what mgcollection calls; the game can't be had here.
package net.minecraft.core.particles;

/** A particle kind without settings, which is its own options. */
public class SimpleParticleType implements ParticleOptions {
}
