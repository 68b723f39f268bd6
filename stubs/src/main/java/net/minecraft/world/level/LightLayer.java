// Stand-in for Minecraft's LightLayer: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level;

/** Light from the sky or from light-giving blocks. */
public enum LightLayer {
    SKY,
    BLOCK
}
