// Stand-in for Minecraft's EnvironmentAttribute: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.attribute;

/** A fact about the surroundings (does water evaporate here?) with its value where nothing sets it. */
public final class EnvironmentAttribute<T> {
    private final String name;
    private final T defaultValue;

    EnvironmentAttribute(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public T defaultValue() {
        return defaultValue;
    }

    @Override
    public String toString() {
        return name;
    }
}
