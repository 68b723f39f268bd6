// Stand-in for Blaze3D's AddressMode: only what mgcollection calls; the game can't be had here.
package com.mojang.blaze3d.textures;

/** How a sampler reads outside the texture. */
public enum AddressMode {
    REPEAT,
    CLAMP_TO_EDGE
}
