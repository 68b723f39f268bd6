// Stand-in for Minecraft's Prediction: only what mgcollection calls; the game can't be had here.
package net.minecraft.util;

/** Whether a change is also predicted on the client or made by the server alone; both work the same here. */
public enum Prediction {
    SERVER_ONLY, CLIENT_PREDICTED
}
