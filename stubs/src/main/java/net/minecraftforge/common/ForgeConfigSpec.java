// Stand-in for Forge's ForgeConfigSpec: typed, commented config values kept in a TOML file through night-config.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForgeConfigSpec {
    private static final Logger LOGGER = LoggerFactory.getLogger("ForgeConfigSpec");

    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private Path file;
    private boolean loaded;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = Map.copyOf(sectionComments);
        for (ConfigValue<?> v : this.values) v.spec = this;
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    /**
     * Reads the file (writing it first with every key, comment and default when missing). A missing,
     * wrong-typed or out-of-range value is reset to its default with a warning, and the file saved.
     */
    public synchronized void load(Path path) {
        // Here a path is loaded directly; Forge's ForgeConfigSpec has no such method and gets its
        // config through mod config registration instead.
        this.file = path;
        CommentedConfig data = null;
        boolean existed = Files.exists(path);
        if (existed) {
            try (Reader r = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                data = new TomlParser().parse(r);
            } catch (Exception e) {
                Path backup = path.resolveSibling(path.getFileName() + ".bak");
                LOGGER.warn("Config file {} is not valid TOML ({}); kept as {} and rewritten with defaults", path, e.getMessage(), backup);
                try {
                    Files.copy(path, backup, StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException ignored) {
                    // the rewrite below still happens
                }
            }
        } else {
            LOGGER.info("Config file {} not found; writing it with defaults", path);
        }
        boolean save = data == null;
        for (ConfigValue<?> v : values) {
            Object raw = null;
            if (data != null) {
                try {
                    raw = data.get(v.path);
                } catch (RuntimeException e) {
                    raw = null; // a parent key holds a plain value instead of a section
                }
            }
            if (raw == null) {
                if (data != null) LOGGER.warn("Config {}: key {} missing; set to default {}", path.getFileName(), v.key(), v.def);
                v.reset();
                save = true;
            } else if (!v.accept(raw)) {
                LOGGER.warn("Config {}: key {} has wrong or out-of-range value {}; reset to default {}",
                        path.getFileName(), v.key(), raw, v.def);
                v.reset();
                save = true;
            }
        }
        loaded = true;
        if (save) save();
    }

    /** Re-reads the file last loaded. */
    public synchronized void reload() {
        if (file == null) throw new IllegalStateException("Config was never loaded");
        load(file);
    }

    /** Writes every section, key and comment with the current values. */
    public synchronized void save() {
        if (file == null) throw new IllegalStateException("Config was never loaded");
        CommentedConfig out = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
        for (ConfigValue<?> v : values) {
            out.set(v.path, v.value);
            out.setComment(v.path, v.comment);
        }
        sectionComments.forEach((section, comment) -> {
            if (out.contains(section)) out.setComment(section, comment);
        });
        StringWriter text = new StringWriter();
        new TomlWriter().write(out, text);
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            Files.writeString(file, text.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Could not write config " + file, e);
        }
    }

    /** One config entry. {@code parser} turns a raw file value into T, or null when it is invalid. */
    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T def;
        private final String comment;
        private final Function<Object, T> parser;
        private ForgeConfigSpec spec;
        private T value;

        ConfigValue(List<String> path, T def, String comment, Function<Object, T> parser) {
            this.path = List.copyOf(path);
            this.def = def;
            this.comment = comment;
            this.parser = parser;
        }

        boolean accept(Object raw) {
            T v = parser.apply(raw);
            if (v == null) return false;
            value = v;
            return true;
        }

        void reset() {
            value = parser.apply(def);
        }

        String key() {
            return String.join(".", path);
        }

        @Override
        public T get() {
            if (spec == null || !spec.isLoaded()) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + key());
            }
            return value;
        }

        /** Stores the value and saves the file. */
        public void set(T newValue) {
            if (spec == null || !spec.isLoaded()) {
                throw new IllegalStateException("Cannot set config value before config is loaded: " + key());
            }
            synchronized (spec) {
                value = newValue;
                // Each set writes the file at once; Forge's ConfigValue.set only changes the
                // loaded config, which reaches the file when save() is called.
                spec.save();
            }
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean def, String comment) {
            super(path, def, comment, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double def, double min, double max, String comment) {
            super(path, def, comment, raw -> raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max
                    ? n.doubleValue() : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int def, int min, int max, String comment) {
            super(path, def, comment, raw -> (raw instanceof Integer || raw instanceof Long)
                    && ((Number) raw).longValue() >= min && ((Number) raw).longValue() <= max
                    ? ((Number) raw).intValue() : null);
        }
    }

    /** Records sections (push/pop), comments and typed values in definition order. */
    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<List<String>> paths = new ArrayList<>();
        private String pendingComment;

        /** Comment for the next define or push; each call adds its lines to the pending comment. */
        public Builder comment(String... lines) {
            pendingComment = (pendingComment == null ? "" : pendingComment + "\n") + String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            section.add(name);
            if (pendingComment != null) sectionComments.put(List.copyOf(section), takeComment(null));
            return this;
        }

        public Builder pop() {
            if (section.isEmpty()) throw new IllegalStateException("pop() without a matching push()");
            section.remove(section.size() - 1);
            return this;
        }

        private String takeComment(String extra) {
            List<String> lines = new ArrayList<>();
            if (pendingComment != null) lines.add(pendingComment);
            if (extra != null) lines.add(extra);
            pendingComment = null;
            return String.join("\n", lines);
        }

        private List<String> path(String key) {
            List<String> p = new ArrayList<>(section);
            p.add(key);
            if (paths.contains(p)) throw new IllegalArgumentException("Config key defined twice: " + String.join(".", p));
            paths.add(p);
            return p;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        public BooleanValue define(String key, boolean def) {
            return add(new BooleanValue(path(key), def, takeComment("Default: " + def)));
        }

        /** A value of the default's class. */
        @SuppressWarnings("unchecked")
        public <T> ConfigValue<T> define(String key, T def) {
            Class<?> type = def.getClass();
            return add(new ConfigValue<>(path(key), def, takeComment("Default: " + def),
                    raw -> type.isInstance(raw) ? (T) raw : null));
        }

        public DoubleValue defineInRange(String key, double def, double min, double max) {
            return add(new DoubleValue(path(key), def, min, max,
                    takeComment("Range: " + min + " ~ " + max + "\nDefault: " + def)));
        }

        public IntValue defineInRange(String key, int def, int min, int max) {
            return add(new IntValue(path(key), def, min, max,
                    takeComment("Range: " + min + " ~ " + max + "\nDefault: " + def)));
        }

        /** A list whose elements all pass {@code validator}; empty is allowed. Each load gives a new List. */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String key, List<? extends T> def,
                                                                   Predicate<Object> validator) {
            return add(new ConfigValue<List<? extends T>>(path(key), def, takeComment("Default: " + def),
                    raw -> readList(raw, validator)));
        }

        @SuppressWarnings("unchecked")
        private static <T> List<? extends T> readList(Object raw, Predicate<Object> validator) {
            if (!(raw instanceof List<?> list)) return null;
            for (Object o : list) {
                if (!validator.test(o)) return null;
            }
            return Collections.unmodifiableList(new ArrayList<>((List<T>) list));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values, sectionComments);
        }
    }
}
