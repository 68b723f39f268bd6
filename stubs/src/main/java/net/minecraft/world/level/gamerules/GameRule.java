// Stand-in for Minecraft's GameRule: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.gamerules;

/** One game rule: its name and default value. */
public final class GameRule<T> {
    private final String id;
    private final T defaultValue;

    GameRule(String id, T defaultValue) {
        this.id = id;
        this.defaultValue = defaultValue;
    }

    public T defaultValue() {
        return defaultValue;
    }

    @Override
    public String toString() {
        return id;
    }
}
