// Stand-in for Minecraft's Holder: only what mgcollection calls; the game can't be had here.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import org.jspecify.annotations.Nullable;

/** A registry entry: its value, and its key once registered. */
public interface Holder<T> {
    T value();

    @Nullable ResourceKey<T> getKey();

    default Optional<ResourceKey<T>> unwrapKey() {
        return Optional.ofNullable(getKey());
    }

    boolean is(TagKey<T> tag);

    /** An entry of a registry. */
    final class Reference<T> implements Holder<T> {
        private final Registry<T> owner;
        private final ResourceKey<T> key;
        private final T value;

        Reference(Registry<T> owner, ResourceKey<T> key, T value) {
            this.owner = owner;
            this.key = key;
            this.value = value;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public ResourceKey<T> getKey() {
            return key;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return owner.isInTag(key.identifier(), tag);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "}";
        }
    }
}
