// Stand-in for NeoForge's FMLPaths: only what mgcollection calls; the game can't be had here.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The game's directories. The game dir is the one set with {@link #setGameDir}, else the system
 * property {@code mgcollection.gamedir}, else {@code run} under the working dir. Both exist once read.
 */
public enum FMLPaths {
    GAMEDIR,
    CONFIGDIR;

    private static volatile Path gameDir;

    /** Sets the game dir (the launcher or a test does this before the mod runs). */
    public static void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath().normalize();
    }

    /** The directory as an absolute path, created if missing. */
    public Path get() {
        Path dir = gameDir;
        if (dir == null) {
            dir = Path.of(System.getProperty("mgcollection.gamedir", "run")).toAbsolutePath().normalize();
        }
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
