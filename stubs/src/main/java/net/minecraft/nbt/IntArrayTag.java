// Stand-in for Minecraft's IntArrayTag: only what mgcollection calls; the game can't be had here.
package net.minecraft.nbt;

import java.util.Arrays;

/** A int array, compared by content. */
public record IntArrayTag(int[] value) implements Tag {
    @Override
    public IntArrayTag copy() {
        return new IntArrayTag(value.clone());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof IntArrayTag tag && Arrays.equals(value, tag.value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        return "[I;" + Arrays.toString(value).substring(1);
    }
}
