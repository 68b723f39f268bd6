// Stand-in for Minecraft's PackResources: only what mgcollection calls; the game can't be had here.
package net.minecraft.server.packs;

import java.io.InputStream;
import java.util.Set;
import java.util.function.BiConsumer;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.metadata.MetadataSectionType;
import net.minecraft.server.packs.resources.IoSupplier;
import org.jspecify.annotations.Nullable;

/** The files of one open pack. */
public interface PackResources extends AutoCloseable {
    @Nullable IoSupplier<InputStream> getRootResource(String... path);

    @Nullable IoSupplier<InputStream> getResource(PackType type, Identifier location);

    /** Hands every file of the namespace under the directory to the output. */
    void listResources(PackType type, String namespace, String directory, ResourceOutput output);

    Set<String> getNamespaces(PackType type);

    <T> @Nullable T getMetadataSection(MetadataSectionType<T> section);

    PackLocationInfo location();

    @Override
    void close();

    /** Receives a listed file: its id and how to open it. */
    interface ResourceOutput extends BiConsumer<Identifier, IoSupplier<InputStream>> {
    }
}
