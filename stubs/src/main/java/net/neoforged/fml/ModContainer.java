// Stand-in for NeoForge's ModContainer: only what mgcollection calls; the game can't be had here.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Path;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.tomlj.Toml;
import org.tomlj.TomlArray;
import org.tomlj.TomlParseResult;
import org.tomlj.TomlTable;

/**
 * One loaded mod. The launcher constructs it for a mod id; it reads that mod's entry from
 * {@code META-INF/neoforge.mods.toml} on the classpath, adds itself to {@link ModList}, keeps the
 * configs the mod registers and loads them when the launcher calls {@link #loadConfigs}.
 */
public final class ModContainer {

    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";

    private final String modId;
    private final ModInfo modInfo;
    private final Map<ModConfig.Type, ModConfigSpec> configs = Collections.synchronizedMap(new EnumMap<>(ModConfig.Type.class));

    public ModContainer(String modId) {
        this.modId = modId;
        this.modInfo = readModInfo(modId);
        ModList.get().add(this);
    }

    public String getModId() {
        return modId;
    }

    public ModInfo getModInfo() {
        return modInfo;
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        if (configs.putIfAbsent(type, spec) != null) {
            throw new IllegalStateException(modId + " already registered a " + type + " config");
        }
    }

    /** Loads every registered config from {@code <configDir>/<modid>-<type>.toml}, writing defaults where missing. */
    public void loadConfigs(Path configDir) {
        synchronized (configs) {
            configs.forEach((type, spec) -> spec.load(configDir.resolve(modId + "-" + type.extension() + ".toml")));
        }
    }

    private static ModInfo readModInfo(String modId) {
        try {
            ClassLoader loader = ModContainer.class.getClassLoader();
            for (URL url : Collections.list(loader.getResources(MODS_TOML))) {
                TomlParseResult toml;
                try (InputStream in = url.openStream()) {
                    toml = Toml.parse(in);
                }
                if (toml.hasErrors()) {
                    throw new IllegalStateException("Bad " + url + ": " + toml.errors().getFirst());
                }
                TomlArray mods = toml.getArray("mods");
                for (int i = 0; mods != null && i < mods.size(); i++) {
                    TomlTable mod = mods.getTable(i);
                    if (modId.equals(mod.getString("modId"))) {
                        String version = mod.getString("version");
                        if (version == null) {
                            throw new IllegalStateException("No version for " + modId + " in " + url);
                        }
                        return new ModInfo(version);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + MODS_TOML, e);
        }
        throw new IllegalStateException("No [[mods]] entry with modId=\"" + modId + "\" in any " + MODS_TOML);
    }

    /** What the mod's entry in neoforge.mods.toml says. */
    public static final class ModInfo {
        private final String version;

        ModInfo(String version) {
            this.version = version;
        }

        public String getVersion() {
            return version;
        }
    }
}
