// Stand-in for Minecraft's EnvironmentAttributes: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.attribute;

/** The environment attributes mgcollection reads. */
public final class EnvironmentAttributes {
    public static final EnvironmentAttribute<Boolean> WATER_EVAPORATES =
            new EnvironmentAttribute<>("gameplay/water_evaporates", false);

    private EnvironmentAttributes() {
    }
}
