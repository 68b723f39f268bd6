// Stand-in for Minecraft's StringTag: only what mgcollection calls; the game can't be had here.
package net.minecraft.nbt;

import com.google.gson.JsonPrimitive;

public record StringTag(String value) implements Tag {
    public static StringTag valueOf(String value) {
        return new StringTag(value);
    }

    @Override
    public StringTag copy() {
        return this;
    }

    @Override
    public String toString() {
        return new JsonPrimitive(value).toString();
    }
}
