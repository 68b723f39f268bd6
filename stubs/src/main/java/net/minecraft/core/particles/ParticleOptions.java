// Stand-in for Minecraft's ParticleOptions: only what mgcollection calls; the game can't be had here.
package net.minecraft.core.particles;

/** A particle with its settings; particles are not drawn here. */
public interface ParticleOptions {
}
