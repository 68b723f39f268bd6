// Stand-in for Minecraft's MetadataSectionType: only what mgcollection calls; the game can't be had here.
package net.minecraft.server.packs.metadata;

import com.mojang.serialization.Codec;

/** A named section of a pack's metadata and the codec that reads it. */
public record MetadataSectionType<T>(String name, Codec<T> codec) {
}
