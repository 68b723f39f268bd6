// Stand-in for NeoForge's Dist: only what mgcollection calls; the game can't be had here.
package net.neoforged.api.distmarker;

/** The side a piece of code runs on. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
