// Stand-in for NeoForge's ModList: only what mgcollection calls; the game can't be had here.
package net.neoforged.fml;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/** The loaded mods; every {@link ModContainer} adds itself when constructed. */
public final class ModList {

    private static final ModList INSTANCE = new ModList();

    private final Map<String, ModContainer> containers = new ConcurrentHashMap<>();

    private ModList() {}

    public static ModList get() {
        return INSTANCE;
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(containers.get(modId));
    }

    public boolean isLoaded(String modId) {
        return containers.containsKey(modId);
    }

    void add(ModContainer container) {
        containers.put(container.getModId(), container);
    }
}
