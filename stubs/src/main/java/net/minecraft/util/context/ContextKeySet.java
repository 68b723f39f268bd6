// Stand-in for Minecraft's ContextKeySet: only what mgcollection calls; the game can't be had here.
package net.minecraft.util.context;

import java.util.Set;

/** The keys a kind of context must have, and those it may have. */
public record ContextKeySet(Set<ContextKey<?>> required, Set<ContextKey<?>> allowed) {
}
