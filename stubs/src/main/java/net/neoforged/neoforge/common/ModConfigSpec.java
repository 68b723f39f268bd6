// Stand-in for NeoForge's ModConfigSpec: only what mgcollection calls; the game can't be had here.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.tomlj.Toml;
import org.tomlj.TomlParseResult;

/**
 * A set of config values kept in one TOML file. Before {@link #load} every value reads as its
 * default; loading takes each valid value from the file, falls back to the default for a missing,
 * mistyped or out-of-range one, and writes the file back if anything was missing or rejected.
 */
public final class ModConfigSpec {

    private static final Logger LOGGER = LoggerFactory.getLogger(ModConfigSpec.class);

    private final List<ConfigValue<?>> values;
    private volatile Path file;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(value -> value.spec = this);
    }

    public boolean isLoaded() {
        return file != null;
    }

    /** Loads the values from {@code file} (called through {@code ModContainer.loadConfigs}). */
    public synchronized void load(Path file) {
        boolean rewrite = true;
        values.forEach(ConfigValue::reset);
        if (Files.exists(file)) {
            TomlParseResult toml;
            try {
                toml = Toml.parse(file);
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read config " + file, e);
            }
            if (toml.hasErrors()) {
                LOGGER.warn("Config {} is not valid TOML ({}); using defaults", file, toml.errors().getFirst());
            } else {
                rewrite = false;
                for (ConfigValue<?> value : values) {
                    Object raw = toml.get(List.of(value.key));
                    if (!value.read(raw)) {
                        if (raw != null) {
                            LOGGER.warn("Config {}: {} = {} is not valid; using the default {}", file, value.key, raw, value.defaultValue);
                        }
                        rewrite = true;
                    }
                }
            }
        }
        this.file = file;
        if (rewrite) {
            save();
        }
    }

    /** Writes the current values to the loaded file; does nothing before the spec is loaded. */
    synchronized void save() {
        Path target = file;
        if (target == null) {
            return;
        }
        StringBuilder out = new StringBuilder();
        for (ConfigValue<?> value : values) {
            if (!out.isEmpty()) {
                out.append('\n');
            }
            value.comment.forEach(line -> out.append("# ").append(line).append('\n'));
            if (value.rangeComment() != null) {
                out.append("# ").append(value.rangeComment()).append('\n');
            }
            out.append(value.key).append(" = ").append(value.get()).append('\n');
        }
        try {
            Files.createDirectories(target.toAbsolutePath().getParent());
            Files.writeString(target, out);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write config " + target, e);
        }
    }

    public static final class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private List<String> comment = List.of();

        /** The comment for the next value defined. */
        public Builder comment(String... lines) {
            comment = List.of(lines);
            return this;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(key, comment, defaultValue));
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            if (min > max || defaultValue < min || defaultValue > max) {
                throw new IllegalArgumentException(key + ": default " + defaultValue + " not in " + min + " ~ " + max);
            }
            return add(new IntValue(key, comment, defaultValue, min, max));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            if (values.stream().anyMatch(other -> other.key.equals(value.key))) {
                throw new IllegalArgumentException("Config key defined twice: " + value.key);
            }
            values.add(value);
            comment = List.of();
            return value;
        }
    }

    /** One value of the spec. */
    public abstract static class ConfigValue<T> {
        final String key;
        final List<String> comment;
        final T defaultValue;
        private volatile T value;
        ModConfigSpec spec;

        ConfigValue(String key, List<String> comment, T defaultValue) {
            this.key = key;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public T get() {
            return value;
        }

        /** Changes the value in memory; {@link #save} writes it to the file. */
        public void set(T newValue) {
            if (newValue == null || !accepts(newValue)) {
                throw new IllegalArgumentException(key + ": " + newValue + " is not allowed");
            }
            value = newValue;
        }

        public void save() {
            spec.save();
        }

        void reset() {
            value = defaultValue;
        }

        /** Takes the value read from TOML if it is valid; false (keeping the default) otherwise. */
        boolean read(Object raw) {
            T parsed = parse(raw);
            if (parsed == null || !accepts(parsed)) {
                return false;
            }
            value = parsed;
            return true;
        }

        abstract T parse(Object raw);

        boolean accepts(T candidate) {
            return true;
        }

        String rangeComment() {
            return null;
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String key, List<String> comment, boolean defaultValue) {
            super(key, comment, defaultValue);
        }

        @Override
        Boolean parse(Object raw) {
            return raw instanceof Boolean b ? b : null;
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(String key, List<String> comment, int defaultValue, int min, int max) {
            super(key, comment, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer parse(Object raw) {
            // tomlj reads every TOML integer as a Long
            return raw instanceof Long l && l >= min && l <= max ? l.intValue() : null;
        }

        @Override
        boolean accepts(Integer candidate) {
            return candidate >= min && candidate <= max;
        }

        @Override
        String rangeComment() {
            return "Range: " + min + " ~ " + max;
        }
    }
}
