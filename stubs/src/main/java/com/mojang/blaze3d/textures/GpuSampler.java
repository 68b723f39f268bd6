// Stand-in for Blaze3D's GpuSampler: only what mgcollection calls; the game can't be had here.
package com.mojang.blaze3d.textures;

/** A texture sampler's settings; there is no GPU behind it. */
public record GpuSampler(AddressMode addressU, AddressMode addressV, FilterMode minFilter, FilterMode magFilter,
        boolean mipmaps) {
}
