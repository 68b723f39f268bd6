// Stand-in for Minecraft's LootContextParamSets: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;
import net.minecraft.util.context.ContextKeySet;

/** What chest and block loot rolls must and may know. */
public final class LootContextParamSets {
    public static final ContextKeySet CHEST = new ContextKeySet(Set.of(LootContextParams.ORIGIN),
            Set.of(LootContextParams.ORIGIN, LootContextParams.THIS_ENTITY));
    public static final ContextKeySet BLOCK = new ContextKeySet(
            Set.of(LootContextParams.BLOCK_STATE, LootContextParams.ORIGIN, LootContextParams.TOOL),
            Set.of(LootContextParams.BLOCK_STATE, LootContextParams.ORIGIN, LootContextParams.TOOL,
                    LootContextParams.THIS_ENTITY));

    private LootContextParamSets() {
    }
}
