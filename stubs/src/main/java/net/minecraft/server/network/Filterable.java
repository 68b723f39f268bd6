// Stand-in for Minecraft's Filterable: only what mgcollection calls; the game can't be had here.
package net.minecraft.server.network;

import java.util.Optional;

/** A text as written, and the chat-filtered form if it had to be filtered. */
public record Filterable<T>(T raw, Optional<T> filtered) {
    public static <T> Filterable<T> passThrough(T value) {
        return new Filterable<>(value, Optional.empty());
    }
}
