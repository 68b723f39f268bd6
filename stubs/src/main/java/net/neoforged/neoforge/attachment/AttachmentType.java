// Stand-in for NeoForge's AttachmentType: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.MapCodec;
import java.util.function.Supplier;
import org.jspecify.annotations.Nullable;

/**
 * A kind of data that chunks, block entities and entities carry: a default made on first read,
 * an optional serializer, and whether a player keeps it across death.
 */
public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;
    private final @Nullable MapCodec<T> serializer;
    private final boolean copyOnDeath;

    private AttachmentType(Builder<T> builder) {
        this.defaultValue = builder.defaultValue;
        this.serializer = builder.serializer;
        this.copyOnDeath = builder.copyOnDeath;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        return new Builder<>(defaultValue);
    }

    T createDefault() {
        return defaultValue.get();
    }

    @Nullable MapCodec<T> serializer() {
        return serializer;
    }

    boolean copyOnDeath() {
        return copyOnDeath;
    }

    public static final class Builder<T> {
        private final Supplier<T> defaultValue;
        private @Nullable MapCodec<T> serializer;
        private boolean copyOnDeath;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        /** Saves the data with {@code codec}; only serialized data can be copied to a new player. */
        public Builder<T> serialize(MapCodec<T> codec) {
            this.serializer = codec;
            return this;
        }

        /** Carries the data over to the player made on respawn after death. */
        public Builder<T> copyOnDeath() {
            this.copyOnDeath = true;
            return this;
        }

        public AttachmentType<T> build() {
            if (copyOnDeath && serializer == null) {
                throw new IllegalStateException("copyOnDeath needs a serializer");
            }
            return new AttachmentType<>(this);
        }
    }
}
