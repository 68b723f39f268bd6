// Stand-in for Minecraft's RegistryAccess: only what mgcollection calls; the game can't be had here.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import com.mojang.serialization.DynamicOps;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;

/** The registries of one world: data-driven ones held here, built-in ones looked up globally. */
public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new LinkedHashMap<>();

    /** Adds a data-driven registry, such as structures or enchantments. */
    public <T> void add(Registry<T> registry) {
        registries.put(registry.key(), registry);
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<?> registry = registries.get(key);
        if (registry == null) {
            registry = net.minecraft.core.registries.BuiltInRegistries.byKey(key);
        }
        if (registry == null) {
            throw new IllegalStateException("Missing registry " + key);
        }
        return (Registry<T>) registry;
    }

    /** The format {@code ops} with these registries attached, for codecs of registry values. */
    public <T> RegistryOps<T> createSerializationContext(DynamicOps<T> ops) {
        return RegistryOps.create(ops, this);
    }
}
