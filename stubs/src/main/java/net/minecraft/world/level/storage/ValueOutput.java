// Stand-in for Minecraft's ValueOutput: only what mgcollection's saved objects call; the game can't be had here.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

/** Where a block entity or an entity writes its saved values, key by key. */
public interface ValueOutput {
    void putInt(String key, int value);

    void putLong(String key, long value);

    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    void putFloat(String key, float value);

    void putDouble(String key, double value);

    /** Writes the value with its codec; a value that fails to encode is reported and left out. */
    <T> void store(String key, Codec<T> codec, T value);

    /** A nested output under key. */
    ValueOutput child(String key);
}
