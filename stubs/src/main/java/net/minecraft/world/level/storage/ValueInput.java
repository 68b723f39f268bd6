// Stand-in for Minecraft's ValueInput: only what mgcollection's saved objects call; the game can't be had here.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.Optional;

/** Where a block entity or an entity reads its saved values back, key by key. */
public interface ValueInput {
    int getIntOr(String key, int fallback);

    long getLongOr(String key, long fallback);

    String getStringOr(String key, String fallback);

    boolean getBooleanOr(String key, boolean fallback);

    float getFloatOr(String key, float fallback);

    double getDoubleOr(String key, double fallback);

    /** The value under key read with its codec; empty when missing or unreadable (then reported). */
    <T> Optional<T> read(String key, Codec<T> codec);

    /** The nested input under key, if there is one. */
    Optional<ValueInput> child(String key);
}
