// Stand-in for Minecraft's RandomizableContainer: only what mgcollection calls; the game can't be had here.
package net.minecraft.world;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;
import org.jspecify.annotations.Nullable;

/** A container (a chest, a barrel) that fills from a loot table when first opened. */
public interface RandomizableContainer extends Container {
    /** The loot table still to be rolled, or null once rolled or when it has none. */
    @Nullable ResourceKey<LootTable> getLootTable();

    long getLootTableSeed();
}
