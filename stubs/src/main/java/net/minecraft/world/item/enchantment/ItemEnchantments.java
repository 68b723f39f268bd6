// Stand-in for Minecraft's ItemEnchantments: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;

/** The enchantments on an item with their levels; saved as {@code {"minecraft:mending": 1}}. */
public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());
    /** Needs {@link RegistryOps}, since the enchantments are looked up in the world's registry. */
    public static final Codec<ItemEnchantments> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemEnchantments input) {
            Map<String, T> map = new LinkedHashMap<>();
            for (Map.Entry<Holder<Enchantment>, Integer> entry : input.levels.entrySet()) {
                ResourceKey<Enchantment> key = entry.getKey().getKey();
                if (key == null) {
                    return DataResult.error(() -> "Unregistered enchantment");
                }
                map.put(key.identifier().toString(), ops.createNumeric(entry.getValue()));
            }
            return DataResult.success(ops.createMap(map));
        }

        @Override
        public <T> DataResult<ItemEnchantments> parse(DynamicOps<T> ops, T input) {
            if (!(ops instanceof RegistryOps<T> registryOps)) {
                return DataResult.error(() -> "Enchantments need registry access");
            }
            Registry<Enchantment> registry;
            try {
                registry = registryOps.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
            } catch (IllegalStateException missing) {
                return DataResult.error(missing::getMessage);
            }
            return ops.getMap(input).flatMap(map -> {
                Map<Holder<Enchantment>, Integer> levels = new LinkedHashMap<>();
                for (Map.Entry<String, T> entry : map.entrySet()) {
                    Identifier id = Identifier.tryParse(entry.getKey());
                    Holder<Enchantment> holder = id == null ? null : registry.get(id).orElse(null);
                    if (holder == null) {
                        return DataResult.error(() -> "Unknown enchantment " + entry.getKey());
                    }
                    // A value that is not a number becomes level 1, and any int is kept, whereas
                    // the game's codec rejects levels outside 1 to 255.
                    levels.put(holder, ops.getNumberValue(entry.getValue()).result().map(Number::intValue).orElse(1));
                }
                return DataResult.success(new ItemEnchantments(levels));
            });
        }
    };

    private final Map<Holder<Enchantment>, Integer> levels;

    private ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
        this.levels = Collections.unmodifiableMap(new LinkedHashMap<>(levels));
    }

    public Set<Holder<Enchantment>> keySet() {
        return levels.keySet();
    }

    /** The level of the enchantment; 0 when absent. */
    public int getLevel(Holder<Enchantment> enchantment) {
        return levels.getOrDefault(enchantment, 0);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemEnchantments that && levels.equals(that.levels);
    }

    @Override
    public int hashCode() {
        return levels.hashCode();
    }

    @Override
    public String toString() {
        return "ItemEnchantments" + levels;
    }

    /** A changeable copy, to add or change enchantments. */
    public static final class Mutable {
        private final Map<Holder<Enchantment>, Integer> levels;

        public Mutable(ItemEnchantments from) {
            this.levels = new LinkedHashMap<>(from.levels);
        }

        /** Sets the level; 0 or below removes the enchantment. */
        public void set(Holder<Enchantment> enchantment, int level) {
            if (level > 0) {
                // Any positive level is stored as given in this stub, while the game caps it at
                // 255.
                levels.put(enchantment, level);
            } else {
                levels.remove(enchantment);
            }
        }

        public ItemEnchantments toImmutable() {
            return new ItemEnchantments(levels);
        }
    }
}
