// Stand-in for Minecraft's NumericTag: only what the stand-in's tags need; the game can't be had here.
package net.minecraft.nbt;

/** A tag holding one number. */
public interface NumericTag extends Tag {
    Number box();
}
