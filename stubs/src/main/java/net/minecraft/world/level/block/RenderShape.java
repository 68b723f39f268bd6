// Stand-in for Minecraft's RenderShape: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.block;

/** How a block is drawn; drawing is not rebuilt, so this is only kept. */
public enum RenderShape {
    INVISIBLE, MODEL
}
