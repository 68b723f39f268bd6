// Stand-in for Minecraft's StringRepresentable: only what mgcollection calls; the game can't be had here.
package net.minecraft.util;

/** A value with a lower-case name, as used in block state properties. */
public interface StringRepresentable {
    String getSerializedName();
}
