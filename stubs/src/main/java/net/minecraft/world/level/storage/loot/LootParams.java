// Stand-in for Minecraft's LootParams: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;
import net.minecraft.util.context.ContextKeySet;

/** What a loot roll knows: named values (origin, opener, ...), checked against the roll's kind, and luck. */
public final class LootParams {
    private final float luck;

    private LootParams(float luck) {
        this.luck = luck;
    }

    public float getLuck() {
        return luck;
    }

    /** Collects the values, then checks them against a set of keys. */
    public static class Builder {
        private final Map<ContextKey<?>, Object> params = new HashMap<>();
        private float luck;

        public Builder(ServerLevel level) {
        }

        public <T> Builder withParameter(ContextKey<T> key, T value) {
            params.put(key, value);
            return this;
        }

        public Builder withLuck(float luck) {
            this.luck = luck;
            return this;
        }

        /** Fails when a required value is missing or a value is not allowed in this kind of roll. */
        public LootParams create(ContextKeySet keys) {
            for (ContextKey<?> key : keys.required()) {
                if (!params.containsKey(key)) {
                    throw new IllegalArgumentException("Missing loot parameter " + key.name());
                }
            }
            for (ContextKey<?> key : params.keySet()) {
                if (!keys.allowed().contains(key)) {
                    throw new IllegalArgumentException("Loot parameter " + key.name() + " not allowed here");
                }
            }
            return new LootParams(luck);
        }
    }
}
