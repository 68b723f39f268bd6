// Stand-in for NeoForge's RegisterEvent: only what the stand-in's registration needs; NeoForge can't be had here.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import org.jspecify.annotations.Nullable;

/** Posted on the mod bus once per registry, blocks before items; deferred registers fill it then. */
public class RegisterEvent extends Event implements IModBusEvent {
    private final Registry<?> registry;

    public RegisterEvent(Registry<?> registry) {
        this.registry = registry;
    }

    /** The registry being filled, if it is the one named by {@code key}. */
    @SuppressWarnings("unchecked")
    public <T> @Nullable Registry<T> getRegistry(ResourceKey<? extends Registry<T>> key) {
        return registry.key() == key ? (Registry<T>) registry : null;
    }
}
