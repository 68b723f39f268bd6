// Stand-in for Minecraft's GameRules: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.MinecraftServer;
import org.jspecify.annotations.Nullable;

/** A world's game rule values (the server keeps one set for all its levels); unset rules have their default. */
public final class GameRules {
    /** Players keep items and experience on death (vanilla default: off). */
    public static final GameRule<Boolean> KEEP_INVENTORY = new GameRule<>("keep_inventory", false);
    /** Two lava sources make a new source between them (vanilla default: off). */
    public static final GameRule<Boolean> LAVA_SOURCE_CONVERSION = new GameRule<>("lava_source_conversion", false);

    private final Map<GameRule<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(GameRule<T> rule) {
        return (T) values.getOrDefault(rule, rule.defaultValue());
    }

    /** Sets the rule's value; {@code server} is the one whose world it is (may be null). */
    public <T> void set(GameRule<T> rule, T value, @Nullable MinecraftServer server) {
        values.put(rule, value);
    }
}
