// Stand-in for NeoForge's ModConfig: only what mgcollection calls; the game can't be had here.
package net.neoforged.fml.config;

/** Config kinds; a registered spec is kept in {@code <configDir>/<modid>-<type>.toml}. */
public final class ModConfig {

    public enum Type {
        /** Kept by the server and sent to connecting clients. */
        SYNCED;

        /** The part of the file name after the mod id, e.g. {@code synced}. */
        public String extension() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }

    private ModConfig() {}
}
