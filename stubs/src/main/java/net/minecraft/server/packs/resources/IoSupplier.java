// Stand-in for Minecraft's IoSupplier: only what mgcollection calls; the game can't be had here.
package net.minecraft.server.packs.resources;

import java.io.IOException;

/** Opens something (usually a file's stream) when asked. */
@FunctionalInterface
public interface IoSupplier<T> {
    T get() throws IOException;
}
