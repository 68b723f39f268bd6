// Stand-in for Minecraft's Blocks: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** The vanilla blocks that mgcollection names. */
public final class Blocks {
    public static final Block AIR = register("air", new Block());

    private Blocks() {
    }

    static <T extends Block> T register(String name, T block) {
        BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(name), block);
        return block;
    }
}
