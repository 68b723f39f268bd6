// Stand-in for Minecraft's ParticleTypes: only what mgcollection calls; the game can't be had here.
package net.minecraft.core.particles;

/** The vanilla particles that mgcollection names. */
public final class ParticleTypes {
    public static final SimpleParticleType END_ROD = new SimpleParticleType();
    public static final SimpleParticleType PORTAL = new SimpleParticleType();
    public static final SimpleParticleType REVERSE_PORTAL = new SimpleParticleType();
    public static final SimpleParticleType TOTEM_OF_UNDYING = new SimpleParticleType();

    private ParticleTypes() {
    }
}
