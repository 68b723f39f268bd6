// Stand-in for Blaze3D's SamplerCache: only what mgcollection calls; the game can't be had here.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.AddressMode;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;
import java.util.HashMap;
import java.util.Map;

/** Hands out one shared sampler per combination of settings. */
public final class SamplerCache {
    private final Map<GpuSampler, GpuSampler> samplers = new HashMap<>();

    public GpuSampler getSampler(AddressMode addressU, AddressMode addressV, FilterMode minFilter,
            FilterMode magFilter, boolean mipmaps) {
        GpuSampler wanted = new GpuSampler(addressU, addressV, minFilter, magFilter, mipmaps);
        return samplers.computeIfAbsent(wanted, key -> key);
    }
}
