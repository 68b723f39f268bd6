// Stand-in for NeoForge's FMLPaths: only what mgcollection calls; the game can't be had here.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The game's directories. The game dir is the system property {@code mgcollection.gamedir} (a
 * setting), else {@code run} under the working dir. Both exist once read.
 */
public enum FMLPaths {
    GAMEDIR,
    CONFIGDIR;

    /** The directory as an absolute path, created if missing. */
    public Path get() {
        Path dir = Path.of(System.getProperty("mgcollection.gamedir", "run")).toAbsolutePath().normalize();
        if (this == CONFIGDIR) {
            dir = dir.resolve("config");
        }
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot create " + dir, e);
        }
    }
}
