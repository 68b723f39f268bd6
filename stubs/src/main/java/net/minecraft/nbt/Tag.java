// Stand-in for Minecraft's NBT Tag: only what mgcollection calls; the game can't be had here.
package net.minecraft.nbt;

/** One value of the game's named binary data: a compound, a list, a string, a number or a number array. */
public interface Tag {
    /** A deep copy; immutable tags may return themselves. */
    Tag copy();
}
