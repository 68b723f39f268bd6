// Stand-in for Minecraft's BlockTags: only what mgcollection calls; the game can't be had here.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/** Vanilla block tags, read from data/minecraft/tags/block/. */
public final class BlockTags {
    public static final TagKey<Block> REPLACEABLE = create("replaceable");

    private BlockTags() {
    }

    private static TagKey<Block> create(String name) {
        return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
    }
}
