// Stand-in for NeoForge's ModConfigSpec: a tree of typed config values with defaults and ranges, read from a TOML file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ModConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * Host: each value from the TOML file by its dotted path; a value of the wrong type or out of
     * range keeps the default, with a warning. A missing file is written with every default.
     */
    public void load(Path file) {
        values.values().forEach(ConfigValue::reset);
        try {
            if (Files.notExists(file)) {
                CommentedConfig config = TomlFormat.newConfig(LinkedHashMap::new);
                values.forEach((key, value) -> config.set(key, value.defaultValue));
                Files.createDirectories(file.toAbsolutePath().getParent());
                try (Writer out = Files.newBufferedWriter(file)) {
                    new TomlWriter().write(config, out);
                }
                return;
            }
            CommentedConfig config;
            try (Reader in = Files.newBufferedReader(file)) {
                config = new TomlParser().parse(in);
            }
            values.forEach((key, value) -> {
                Object raw = config.get(key);
                // An invalid value is only logged and stays in the file; NeoForge corrects it to
                // the default and saves the corrected file.
                if (raw != null && !value.read(raw)) {
                    System.err.println("[config] " + file + ": invalid " + key + " = " + raw + ", using the default " + value.defaultValue);
                }
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        /**
         * The comment is dropped, so files written here carry none; NeoForge keeps it and writes
         * it above its value.
         */
        public Builder comment(String comment) {
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.removeLast();
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(name, new BooleanValue(defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(name, new IntValue(defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(name, new DoubleValue(defaultValue, min, max));
        }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            List<String> key = new ArrayList<>(path);
            key.add(name);
            values.put(String.join(".", key), value);
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(new LinkedHashMap<>(values));
        }
    }

    /** A value: its default until set. */
    public static class ConfigValue<T> implements Supplier<T> {
        private final T defaultValue;
        private final Predicate<T> valid;
        private final Function<Object, T> convert;
        private T value;

        ConfigValue(T defaultValue, Predicate<T> valid, Function<Object, T> convert) {
            this.defaultValue = defaultValue;
            this.valid = valid;
            this.convert = convert;
            this.value = defaultValue;
        }

        @Override
        public T get() {
            return value;
        }

        public void set(T value) {
            if (!valid.test(value)) throw new IllegalArgumentException("Config value out of range: " + value);
            this.value = value;
        }

        void reset() {
            value = defaultValue;
        }

        /** Takes a value read from a file when it has this value's type and lies in range. */
        boolean read(Object raw) {
            T read = convert.apply(raw);
            if (read == null || !valid.test(read)) return false;
            value = read;
            return true;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue, v -> v != null, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, int min, int max) {
            super(defaultValue, v -> v != null && v >= min && v <= max, raw -> raw instanceof Integer i ? i : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double defaultValue, double min, double max) {
            super(defaultValue, v -> v != null && v >= min && v <= max, raw -> raw instanceof Number n ? n.doubleValue() : null);
        }
    }
}
