// Stand-in for Minecraft's BuiltInRegistries: only what mgcollection calls; the game can't be had here.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.Item;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import org.jspecify.annotations.Nullable;

/** The registries filled by code (items, blocks, ...), one per game. */
public final class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> ALL = new LinkedHashMap<>();
    private static final Identifier AIR = Identifier.withDefaultNamespace("air");

    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = create(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<Item> ITEM = create(Registries.ITEM).withDefault(AIR);
    /**
     * There is no default here, so an unknown id gives null, while the game's entity type registry
     * falls back to the pig.
     */
    public static final Registry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE);
    public static final Registry<Block> BLOCK = create(Registries.BLOCK).withDefault(AIR);
    /**
     * The game's fluid registry defaults to the empty fluid, while here an unknown id gives null.
     */
    public static final Registry<net.minecraft.world.level.material.Fluid> FLUID = create(Registries.FLUID);
    public static final Registry<net.minecraft.world.level.block.entity.BlockEntityType<?>> BLOCK_ENTITY_TYPE =
            create(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<net.minecraft.world.entity.ai.attributes.Attribute> ATTRIBUTE =
            create(Registries.ATTRIBUTE);
    public static final Registry<net.minecraft.world.item.crafting.RecipeSerializer<?>> RECIPE_SERIALIZER =
            create(Registries.RECIPE_SERIALIZER);
    public static final Registry<net.minecraft.world.effect.MobEffect> MOB_EFFECT = create(Registries.MOB_EFFECT);
    public static final Registry<net.minecraft.world.item.CreativeModeTab> CREATIVE_MODE_TAB =
            create(Registries.CREATIVE_MODE_TAB);

    static {
        // Loads the classes that register the vanilla entries, so lookups by id see all of them.
        for (String name : new String[] {"net.minecraft.core.component.DataComponents",
                "net.minecraft.world.level.material.Fluids", "net.minecraft.world.level.block.Blocks",
                "net.minecraft.world.level.block.entity.BlockEntityTypes", "net.minecraft.world.item.Items",
                "net.minecraft.world.entity.EntityTypes", "net.minecraft.world.entity.ai.attributes.Attributes",
                "net.minecraft.world.effect.MobEffects", "net.minecraft.world.item.crafting.ShapedRecipe",
                "net.minecraft.world.item.crafting.ShapelessRecipe"}) {
            try {
                Class.forName(name, true, BuiltInRegistries.class.getClassLoader());
            } catch (ClassNotFoundException missing) {
                throw new IllegalStateException(missing);
            }
        }
    }

    private BuiltInRegistries() {
    }

    private static <T> Registry<T> create(ResourceKey<Registry<T>> key) {
        Registry<T> registry = new Registry<>(key);
        ALL.put(key, registry);
        return registry;
    }

    public static @Nullable Registry<?> byKey(ResourceKey<?> key) {
        return ALL.get(key);
    }

    /** Every built-in registry, in the order they were made (the start fires registration in it). */
    public static java.util.Collection<Registry<?>> all() {
        return java.util.Collections.unmodifiableCollection(ALL.values());
    }
}
