// Stand-in for Minecraft's FeatureFlagSet: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.flag;

import java.util.Set;

/** A set of experimental feature flags (by name). */
public record FeatureFlagSet(Set<String> flags) {
    private static final FeatureFlagSet EMPTY = new FeatureFlagSet(Set.of());

    /** The empty set: no experimental features. */
    public static FeatureFlagSet of() {
        return EMPTY;
    }
}
