// Stand-in for Minecraft's LongArrayTag: only what mgcollection calls; the game can't be had here.
package net.minecraft.nbt;

import java.util.Arrays;

/** A long array, compared by content. */
public record LongArrayTag(long[] value) implements Tag {
    @Override
    public LongArrayTag copy() {
        return new LongArrayTag(value.clone());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LongArrayTag tag && Arrays.equals(value, tag.value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        return "[L;" + Arrays.toString(value).substring(1);
    }
}
