// Stand-in for Minecraft's SculkChargeParticleOptions: only what mgcollection calls; the game can't be had here.
package net.minecraft.core.particles;

/** A sculk charge particle, turned by {@code roll} radians; particles are not drawn here. */
public record SculkChargeParticleOptions(float roll) implements ParticleOptions {
}
