// Stand-in for Minecraft's DataComponents: only what mgcollection calls; the game can't be had here.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.saveddata.maps.MapId;
import org.jspecify.annotations.Nullable;

/**
 * The vanilla component types that mgcollection reads or writes. Types without a codec here
 * (custom names, book contents) stay on stacks in memory but are not saved or sent.
 */
public final class DataComponents {
    private static final Map<String, DataComponentType<?>> TYPES = new LinkedHashMap<>();
    /**
     * Codec.INT takes any int here, while the game limits max stack size to 1 through 99, max
     * damage to positive values and damage to non-negative values.
     */
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", Codec.INT);
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", Codec.INT);
    public static final DataComponentType<Integer> DAMAGE = register("damage", Codec.INT);
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data", CustomData.CODEC);
    /**
     * The game saves custom names and written book contents with codecs of their own.
     */
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name", null);
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS =
            register("enchantments", ItemEnchantments.CODEC);
    public static final DataComponentType<Unit> GLIDER = register("glider", Unit.CODEC);
    public static final DataComponentType<MapId> MAP_ID = register("map_id", MapId.CODEC);
    public static final DataComponentType<BundleContents> BUNDLE_CONTENTS =
            register("bundle_contents", BundleContents.CODEC);
    public static final DataComponentType<WrittenBookContent> WRITTEN_BOOK_CONTENT =
            register("written_book_content", null);
    public static final DataComponentType<TypedEntityData<EntityType<?>>> ENTITY_DATA = register("entity_data",
            TypedEntityData.codec(() -> BuiltInRegistries.ENTITY_TYPE));
    public static final DataComponentType<TypedEntityData<BlockEntityType<?>>> BLOCK_ENTITY_DATA =
            register("block_entity_data", TypedEntityData.codec(() -> BuiltInRegistries.BLOCK_ENTITY_TYPE));
    public static final DataComponentType<ItemContainerContents> CONTAINER =
            register("container", ItemContainerContents.CODEC);

    private DataComponents() {
    }

    static {
        // Registered only once every field is set: the registry's first use loads Items, which reads them.
        TYPES.forEach((name, type) -> BuiltInRegistries.DATA_COMPONENT_TYPE.register(Identifier.withDefaultNamespace(name), type));
    }

    static <T> DataComponentType<T> register(String name, @Nullable Codec<T> codec) {
        DataComponentType<T> type = new DataComponentType<>(codec);
        TYPES.put(name, type);
        return type;
    }
}
