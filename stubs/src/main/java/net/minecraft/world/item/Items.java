// Stand-in for Minecraft's Items: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.item;

import java.util.function.Function;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** The vanilla items that mgcollection names, with their vanilla stack sizes and durability. */
public final class Items {
    public static final Item AIR = register("air", Item::new, new Item.Properties());

    private Items() {
    }

    static <T extends Item> T register(String name, Function<Item.Properties, T> factory, Item.Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(name);
        T item = factory.apply(properties.setId(ResourceKey.create(Registries.ITEM, id)));
        BuiltInRegistries.ITEM.register(id, item);
        return item;
    }
}
