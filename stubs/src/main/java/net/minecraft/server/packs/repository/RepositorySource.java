// Stand-in for Minecraft's RepositorySource: only what mgcollection calls; the game can't be had here.
package net.minecraft.server.packs.repository;

import java.util.function.Consumer;

/** Finds packs and hands each one to the consumer. */
@FunctionalInterface
public interface RepositorySource {
    void loadPacks(Consumer<Pack> onLoad);
}
