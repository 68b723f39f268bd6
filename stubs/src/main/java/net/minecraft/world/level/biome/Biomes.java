// Stand-in for Minecraft's Biomes: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * The vanilla biomes a level is made of here, with their true water colours. World generation is
 * not rebuilt: every chunk starts as its dimension's main biome, and a chunk's cells can be set.
 */
public final class Biomes {
    private static final Registry<Biome> REGISTRY = new Registry<>(Registries.BIOME);

    public static final ResourceKey<Biome> PLAINS = register("plains", 0x3F76E4);
    public static final ResourceKey<Biome> NETHER_WASTES = register("nether_wastes", 0x3F76E4);
    public static final ResourceKey<Biome> THE_END = register("the_end", 0x3F76E4);

    private Biomes() {
    }

    private static ResourceKey<Biome> register(String name, int waterColor) {
        return REGISTRY.register(Identifier.withDefaultNamespace(name), new Biome(waterColor)).key();
    }

    public static Holder<Biome> holder(ResourceKey<Biome> key) {
        return REGISTRY.get(key).orElseThrow();
    }

    /** The biome a fresh chunk of this dimension is filled with. */
    public static Holder<Biome> defaultFor(ResourceKey<Level> dimension) {
        if (dimension.equals(Level.NETHER)) {
            return holder(NETHER_WASTES);
        }
        return holder(dimension.equals(Level.END) ? THE_END : PLAINS);
    }
}
