// Stand-in for Minecraft's Leashable: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.entity;

/** An entity that can be tied to a lead. */
public interface Leashable {
    boolean isLeashed();

    /** Unties the lead. */
    void removeLeash();
}
