// Stand-in for Minecraft's ContextKey: only what mgcollection calls; the game can't be had here.
package net.minecraft.util.context;

import net.minecraft.resources.Identifier;

/** Names one typed value of a context, such as the origin of a loot roll. */
public record ContextKey<T>(Identifier name) {
    public static <T> ContextKey<T> vanilla(String name) {
        return new ContextKey<>(Identifier.withDefaultNamespace(name));
    }
}
