// Stand-in for Minecraft's CompoundTag: only what mgcollection calls; the game can't be had here.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import org.jspecify.annotations.Nullable;

/**
 * Named tags. Getters read a value of the right kind: {@code getX(key)} is empty and {@code getXOr(key, d)}
 * gives {@code d} when the key is missing or holds another kind; numbers convert between number kinds.
 */
public final class CompoundTag implements Tag {
    /** A compound in any format: its tags turned into maps, lists, numbers and strings of that format. */
    public static final Codec<CompoundTag> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, CompoundTag input) {
            return DataResult.success(convert(NbtOps.INSTANCE, ops, input));
        }

        @Override
        public <T> DataResult<CompoundTag> parse(DynamicOps<T> ops, T input) {
            return convert(ops, NbtOps.INSTANCE, input) instanceof CompoundTag tag
                    ? DataResult.success(tag) : DataResult.error(() -> "Not a compound: " + input);
        }
    };

    /**
     * Keys keep the order they were put in, and keySet, copy, toString and the codec's output all
     * follow that order. The game's compound uses a hash map and keeps no fixed order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    private static <A, B> B convert(DynamicOps<A> from, DynamicOps<B> to, A value) {
        Optional<Map<String, A>> map = from.getMap(value).result();
        if (map.isPresent()) {
            Map<String, B> out = new LinkedHashMap<>();
            map.get().forEach((key, entry) -> out.put(key, convert(from, to, entry)));
            return to.createMap(out);
        }
        Optional<java.util.stream.Stream<A>> list = from.getStream(value).result();
        if (list.isPresent()) {
            return to.createList(list.get().map(entry -> convert(from, to, entry)));
        }
        Optional<Number> number = from.getNumberValue(value).result();
        if (number.isPresent()) {
            return to.createNumeric(number.get());
        }
        Optional<Boolean> bool = from.getBooleanValue(value).result();
        if (bool.isPresent()) {
            return to.createBoolean(bool.get());
        }
        return to.createString(from.getStringValue(value).result().orElse(""));
    }

    /**
     * This stub stores a null value as given, while the game's put throws IllegalArgumentException
     * on a null value. Once stored, a null makes contains report the key, makes every typed getter
     * treat it as missing, and makes copy fail.
     */
    public @Nullable Tag put(String key, Tag value) {
        return tags.put(key, value);
    }

    public void putString(String key, String value) {
        put(key, StringTag.valueOf(value));
    }

    public void putInt(String key, int value) {
        put(key, IntTag.valueOf(value));
    }

    public void putLong(String key, long value) {
        put(key, LongTag.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        put(key, ByteTag.valueOf(value));
    }

    public void putFloat(String key, float value) {
        put(key, FloatTag.valueOf(value));
    }

    public void putDouble(String key, double value) {
        put(key, DoubleTag.valueOf(value));
    }

    public @Nullable Tag get(String key) {
        return tags.get(key);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public @Nullable Tag remove(String key) {
        return tags.remove(key);
    }

    public Set<String> keySet() {
        return tags.keySet();
    }

    public int size() {
        return tags.size();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    /** The compound stored under the key (the same object, so changes show in this tag). */
    public Optional<CompoundTag> getCompound(String key) {
        return tags.get(key) instanceof CompoundTag tag ? Optional.of(tag) : Optional.empty();
    }

    /** The stored compound, or a new empty one that is not put into this tag. */
    public CompoundTag getCompoundOrEmpty(String key) {
        return getCompound(key).orElseGet(CompoundTag::new);
    }

    public Optional<ListTag> getList(String key) {
        return tags.get(key) instanceof ListTag tag ? Optional.of(tag) : Optional.empty();
    }

    public Optional<String> getString(String key) {
        return tags.get(key) instanceof StringTag tag ? Optional.of(tag.value()) : Optional.empty();
    }

    public String getStringOr(String key, String defaultValue) {
        return getString(key).orElse(defaultValue);
    }

    private Optional<Number> number(String key) {
        return tags.get(key) instanceof NumericTag tag ? Optional.of(tag.box()) : Optional.empty();
    }

    public Optional<Integer> getInt(String key) {
        return number(key).map(Number::intValue);
    }

    public int getIntOr(String key, int defaultValue) {
        return getInt(key).orElse(defaultValue);
    }

    public Optional<Long> getLong(String key) {
        return number(key).map(Number::longValue);
    }

    public long getLongOr(String key, long defaultValue) {
        return getLong(key).orElse(defaultValue);
    }

    public Optional<Boolean> getBoolean(String key) {
        return number(key).map(n -> n.byteValue() != 0);
    }

    public boolean getBooleanOr(String key, boolean defaultValue) {
        return getBoolean(key).orElse(defaultValue);
    }

    public Optional<Float> getFloat(String key) {
        return number(key).map(Number::floatValue);
    }

    public float getFloatOr(String key, float defaultValue) {
        return getFloat(key).orElse(defaultValue);
    }

    public Optional<Double> getDouble(String key) {
        return number(key).map(Number::doubleValue);
    }

    public double getDoubleOr(String key, double defaultValue) {
        return getDouble(key).orElse(defaultValue);
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.tags.put(key, value.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tags.equals(tag.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return tags.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }
}
