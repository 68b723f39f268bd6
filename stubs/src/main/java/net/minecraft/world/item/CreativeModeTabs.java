// Stand-in for Minecraft's CreativeModeTabs: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** The keys of the vanilla creative tabs the mod places its tab against. */
public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> COMBAT =
            ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("combat"));

    private CreativeModeTabs() {
    }
}
