// Stand-in for Blaze3D's RenderSystem: only what mgcollection calls; the game can't be had here.
package com.mojang.blaze3d.systems;

/** The render system's shared objects; nothing is drawn. */
public final class RenderSystem {
    private static final SamplerCache SAMPLERS = new SamplerCache();

    private RenderSystem() {
    }

    public static SamplerCache getSamplerCache() {
        return SAMPLERS;
    }
}
