// Stand-in for Minecraft's Position: only what mgcollection calls; the game can't be had here.
package net.minecraft.core;

/** A point with double coordinates. */
public interface Position {
    double x();

    double y();

    double z();
}
