// Stand-in for Minecraft's ByteTag: only what mgcollection calls; the game can't be had here.
package net.minecraft.nbt;

/** A byte; booleans are stored as 1 or 0. */
public record ByteTag(byte value) implements NumericTag {
    public static ByteTag valueOf(byte value) {
        return new ByteTag(value);
    }

    public static ByteTag valueOf(boolean value) {
        return new ByteTag((byte) (value ? 1 : 0));
    }

    @Override
    public Number box() {
        return value;
    }

    @Override
    public ByteTag copy() {
        return this;
    }

    @Override
    public String toString() {
        return value + "b";
    }
}
