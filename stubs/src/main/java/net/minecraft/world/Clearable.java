// Stand-in for Minecraft's Clearable: only what mgcollection calls; the game can't be had here.
package net.minecraft.world;

/** Something whose contents can be emptied at once. */
public interface Clearable {
    void clearContent();
}
