// Stand-in for Minecraft's InteractionResult: only what mgcollection calls; the game can't be had here.
package net.minecraft.world;

/** How a use or click went: done, refused, or not handled (so the next handler may try). */
public enum InteractionResult {
    SUCCESS,
    FAIL,
    PASS
}
