// Stand-in for Minecraft's DataComponentType: only what mgcollection calls; the game can't be had here.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import org.jspecify.annotations.Nullable;

/** One kind of data an item stack can carry; saved with its codec when it has one. */
public final class DataComponentType<T> {
    private final @Nullable Codec<T> codec;

    public DataComponentType(@Nullable Codec<T> codec) {
        this.codec = codec;
    }

    public @Nullable Codec<T> codec() {
        return codec;
    }

    @Override
    public String toString() {
        Object id = net.minecraft.core.registries.BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this);
        return String.valueOf(id);
    }
}
