// Stand-in for Minecraft's ItemStack: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.UnaryOperator;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerDestroyItemEvent;

/**
 * A count of one item with its components: the item's defaults, changed by a patch of set and
 * removed values (a removed value is kept as {@link #REMOVED}).
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    private static final Object REMOVED = new Object();
    /** A stack as {@code {"id": ..., "count": ..., "components": {...}}}; an empty one as {@code {}}. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            Map<String, T> map = new LinkedHashMap<>();
            if (!stack.isEmpty()) {
                map.put("id", ops.createString(BuiltInRegistries.ITEM.getKey(stack.item).toString()));
                map.put("count", ops.createNumeric(stack.count));
                Map<String, T> components = new LinkedHashMap<>();
                for (Map.Entry<DataComponentType<?>, Object> entry : stack.patch.entrySet()) {
                    String key = String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(entry.getKey()));
                    if (entry.getValue() == REMOVED) {
                        components.put("!" + key, ops.createMap(Map.of()));
                    } else if (entry.getKey().codec() != null) {
                        DataResult<T> value = encodeComponent(ops, entry.getKey(), entry.getValue());
                        if (value.error().isPresent()) {
                            return DataResult.error(() -> key + ": " + value.error().get().message());
                        }
                        components.put(key, value.getOrThrow());
                    }
                }
                if (!components.isEmpty()) {
                    map.put("components", ops.createMap(components));
                }
            }
            return DataResult.success(ops.createMap(map));
        }

        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                if (!map.containsKey("id")) {
                    return DataResult.success(EMPTY);
                }
                String id = ops.getStringValue(map.get("id")).result().orElse("");
                Identifier name = Identifier.tryParse(id);
                Item item = name == null ? null : BuiltInRegistries.ITEM.getValue(name);
                if (item == null) {
                    return DataResult.error(() -> "Unknown item: " + id);
                }
                // Minecraft's codec accepts only counts from 1 to 99, and no more than the item's
                // max stack size. This stub takes any number, and a count of zero or below gives a
                // stack that reads as empty.
                int count = map.containsKey("count")
                        ? ops.getNumberValue(map.get("count")).result().map(Number::intValue).orElse(1) : 1;
                ItemStack stack = new ItemStack(item, count);
                Map<String, T> components = map.containsKey("components")
                        ? ops.getMap(map.get("components")).result().orElse(Map.of()) : Map.of();
                for (Map.Entry<String, T> entry : components.entrySet()) {
                    boolean removed = entry.getKey().startsWith("!");
                    Identifier typeId = Identifier.tryParse(entry.getKey().substring(removed ? 1 : 0));
                    DataComponentType<?> type = typeId == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(typeId);
                    if (type == null || type.codec() == null) {
                        return DataResult.error(() -> "Unknown component: " + entry.getKey());
                    }
                    if (removed) {
                        stack.patch.put(type, REMOVED);
                    } else {
                        DataResult<?> value = type.codec().parse(ops, entry.getValue());
                        if (value.error().isPresent()) {
                            return DataResult.error(() -> entry.getKey() + ": " + value.error().get().message());
                        }
                        stack.patch.put(type, value.getOrThrow());
                    }
                }
                return DataResult.success(stack);
            });
        }
    };
    /** Like {@link #OPTIONAL_CODEC}, but an empty stack is an error. */
    public static final Codec<ItemStack> CODEC = OPTIONAL_CODEC.comapFlatMap(
            stack -> stack.isEmpty() ? DataResult.error(() -> "Empty stack") : DataResult.success(stack),
            stack -> stack);
    /** Count, item number, then each component as its codec's JSON text. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = new StreamCodec<>() {
        // Minecraft sends each component with its own binary stream codec, as a list of added
        // components and a list of removed ones. This stub sends a removed flag for each component
        // and the value as JSON text, so its bytes do not match the game's.
        @Override
        public ItemStack decode(RegistryFriendlyByteBuf buffer) {
            int count = ByteBufCodecs.VAR_INT.decode(buffer);
            if (count <= 0) {
                return EMPTY;
            }
            Item item = BuiltInRegistries.ITEM.byId(ByteBufCodecs.VAR_INT.decode(buffer));
            ItemStack stack = new ItemStack(item, count);
            int changes = ByteBufCodecs.VAR_INT.decode(buffer);
            for (int i = 0; i < changes; i++) {
                DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.byId(ByteBufCodecs.VAR_INT.decode(buffer));
                if (ByteBufCodecs.BOOL.decode(buffer)) {
                    stack.patch.put(type, REMOVED);
                } else {
                    JsonElement json = JsonParser.parseString(ByteBufCodecs.STRING_UTF8.decode(buffer));
                    stack.patch.put(type, type.codec().parse(ops(buffer), json).getOrThrow());
                }
            }
            return stack;
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, ItemStack stack) {
            ByteBufCodecs.VAR_INT.encode(buffer, stack.getCount());
            if (stack.isEmpty()) {
                return;
            }
            ByteBufCodecs.VAR_INT.encode(buffer, BuiltInRegistries.ITEM.getId(stack.item));
            Map<DataComponentType<?>, Object> sent = new LinkedHashMap<>(stack.patch);
            sent.keySet().removeIf(type -> sent.get(type) != REMOVED && type.codec() == null);
            ByteBufCodecs.VAR_INT.encode(buffer, sent.size());
            sent.forEach((type, value) -> {
                ByteBufCodecs.VAR_INT.encode(buffer, BuiltInRegistries.DATA_COMPONENT_TYPE.getId(type));
                ByteBufCodecs.BOOL.encode(buffer, value == REMOVED);
                if (value != REMOVED) {
                    String json = encodeComponent(ops(buffer), type, value).getOrThrow().toString();
                    ByteBufCodecs.STRING_UTF8.encode(buffer, json);
                }
            });
        }
    };

    private final @Nullable Item item;
    private int count;
    final Map<DataComponentType<?>, Object> patch = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void grow(int by) {
        setCount(count + by);
    }

    public void shrink(int by) {
        setCount(count - by);
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, newCount);
        copy.patch.putAll(patch);
        return copy;
    }

    /** Takes up to {@code amount} off this stack into a new one. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return BuiltInRegistries.ITEM.wrapAsHolder(getItem()).is(tag);
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<? extends T> type) {
        if (isEmpty()) {
            return null;
        }
        Object value = patch.containsKey(type) ? patch.get(type) : item.components().get(type);
        return value == REMOVED ? null : (T) value;
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value == null ? fallback : value;
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    public <T> @Nullable T set(DataComponentType<T> type, @Nullable T value) {
        T old = get(type);
        if (this != EMPTY) {
            patch.put(type, value == null ? REMOVED : value);
        }
        return old;
    }

    public <T> @Nullable T remove(DataComponentType<? extends T> type) {
        T old = get(type);
        if (this != EMPTY) {
            patch.put(type, REMOVED);
        }
        return old;
    }

    public <T> @Nullable T update(DataComponentType<T> type, T fallback, UnaryOperator<T> change) {
        return set(type, change.apply(getOrDefault(type, fallback)));
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }


    public boolean isDamageableItem() {
        // Unlike Minecraft, which also needs the stack to lack the unbreakable component, this
        // stub counts any stack with both damage components as damageable, so unbreakable items
        // still wear and break.
        return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE);
    }

    public int getDamageValue() {
        return Math.clamp(getOrDefault(DataComponents.DAMAGE, 0), 0, getMaxDamage());
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.clamp(damage, 0, getMaxDamage()));
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    /** Whether one more point of damage would break the item. */
    public boolean nextDamageWillBreak() {
        return isDamageableItem() && getDamageValue() >= getMaxDamage() - 1;
    }

    /**
     * Whether this tool gets drops from the block: a pickaxe, axe, shovel or hoe for blocks in its
     * {@code mineable/...} tag. Tool tiers are not rebuilt: any tier counts.
     */
    public boolean isCorrectToolForDrops(BlockState state) {
        for (String family : new String[] {"pickaxe", "axe", "shovel", "hoe"}) {
            if (is(TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(family + "s")))
                    && state.is(TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("mineable/" + family)))) {
                return true;
            }
        }
        return false;
    }

    /**
     * How fast this stack mines the block: its tool material's speed (from the item's name:
     * wooden 2, stone 4, copper 5, iron 6, diamond 8, netherite 9, golden 12) when it is a tool of
     * the block's {@code mineable/...} family, otherwise 1.
     */
    public float getDestroySpeed(BlockState state) {
        for (String family : new String[] {"pickaxe", "axe", "shovel", "hoe"}) {
            if (is(TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(family + "s")))
                    && state.is(TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("mineable/" + family)))) {
                String name = String.valueOf(BuiltInRegistries.ITEM.getKey(getItem()));
                String material = name.substring(name.indexOf(':') + 1, Math.max(name.indexOf('_'), name.indexOf(':') + 1));
                return switch (material) {
                    case "wooden" -> 2.0F;
                    case "stone" -> 4.0F;
                    case "copper" -> 5.0F;
                    case "iron" -> 6.0F;
                    case "diamond" -> 8.0F;
                    case "netherite" -> 9.0F;
                    case "golden" -> 12.0F;
                    default -> 1.0F;
                };
            }
        }
        return 1.0F;
    }

    /** Uses up {@code amount} of the stack, unless the entity has infinite materials (creative). */
    public void consume(int amount, @Nullable LivingEntity entity) {
        if (!(entity instanceof Player player) || !player.hasInfiniteMaterials()) {
            shrink(amount);
        }
    }

    /**
     * Wears the item by {@code amount} (less with Unbreaking), on the server and not for creative
     * players; when worn out it breaks: the stack empties and, for a player, {@link
     * PlayerDestroyItemEvent} is posted.
     */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (!isDamageableItem() || !(entity.level() instanceof ServerLevel level)
                || entity instanceof Player player && player.hasInfiniteMaterials()) {
            return;
        }
        int wear = EnchantmentHelper.processDurabilityChange(level, this, amount);
        if (wear <= 0) {
            return;
        }
        int damage = getDamageValue() + wear;
        if (damage < getMaxDamage()) {
            setDamageValue(damage);
            return;
        }
        // When the item breaks, Minecraft also has the entity play the break effects for its slot.
        // This stub only empties the stack and posts the event.
        ItemStack original = copy();
        shrink(1);
        setDamageValue(0);
        if (entity instanceof Player player) {
            InteractionHand hand = slot == EquipmentSlot.MAINHAND ? InteractionHand.MAIN_HAND
                    : slot == EquipmentSlot.OFFHAND ? InteractionHand.OFF_HAND : null;
            NeoForge.EVENT_BUS.post(new PlayerDestroyItemEvent(player, original, hand));
        }
    }

    public ItemEnchantments getEnchantments() {
        return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    /** Puts the enchantment on at {@code level} (replacing its old level). */
    public void enchant(Holder<Enchantment> enchantment, int level) {
        ItemEnchantments.Mutable changed = new ItemEnchantments.Mutable(getEnchantments());
        // Minecraft keeps the higher of the old and new level when enchanting. This stub always
        // sets the given level, so a lower one replaces a higher one.
        changed.set(enchantment, level);
        set(DataComponents.ENCHANTMENTS, changed.toImmutable());
    }

    public Component getHoverName() {
        // Unlike Minecraft, this stub ignores the custom name and item name components and always
        // gives the item's translated name.
        return getItem().getName(this);
    }

    /** Same item and the same components. */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) {
            return false;
        }
        if (a.isEmpty() && b.isEmpty()) {
            return true;
        }
        for (DataComponentType<?> type : BuiltInRegistries.DATA_COMPONENT_TYPE) {
            if (!Objects.equals(a.get(type), b.get(type))) {
                return false;
            }
        }
        return true;
    }

    /** Same item, count and components. */
    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    /** JSON with the buffer's registries, for components that name registry entries. */
    private static RegistryOps<JsonElement> ops(RegistryFriendlyByteBuf buffer) {
        return RegistryOps.create(JsonOps.INSTANCE, buffer.registryAccess());
    }

    @SuppressWarnings("unchecked")
    private static <T, V> DataResult<T> encodeComponent(DynamicOps<T> ops, DataComponentType<V> type, Object value) {
        return type.codec().encodeStart(ops, (V) value);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
