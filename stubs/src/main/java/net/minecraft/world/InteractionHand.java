// Stand-in for Minecraft's InteractionHand: only what mgcollection calls; the game can't be had here.
package net.minecraft.world;

/** The hand an action is done with. */
public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
