// Stand-in for Blaze3D's FilterMode: only what mgcollection calls; the game can't be had here.
package com.mojang.blaze3d.textures;

/** How a sampler reads between texels. */
public enum FilterMode {
    NEAREST,
    LINEAR
}
