// Stand-in for NeoForge (not the real library): only what PrinoVex Mobs calls, written from those calls.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.neoforged.fml.config.IConfigSpec;

/**
 * A TOML config defined key by key with the Builder. Loading a file reads each key; a missing or
 * out-of-range value is corrected to its default and the file (with every comment) saved again.
 */
public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    @Override
    public void load(Path file) {
        CommentedConfig read = TomlFormat.newConfig();
        boolean save = !Files.exists(file);
        if (!save) {
            TomlFormat.instance().createParser().parse(file, read, ParsingMode.REPLACE, FileNotFoundAction.THROW_ERROR);
        }
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : this.values) {
            Object checked = value.check(read.get(value.path));
            if (checked == null) {
                checked = value.defaultValue;
                save = true;
            }
            value.value = checked;
            out.set(value.path, checked);
            out.setComment(value.path, value.comment);
        }
        this.sectionComments.forEach(out::setComment);
        if (save) {
            TomlFormat.instance().createWriter().write(out, file, WritingMode.REPLACE);
        }
        this.loaded = true;
    }

    @Override
    public void unload() {
        this.loaded = false;
    }

    /** One key: its dotted path, default, comment, and the value read from the loaded file. */
    public abstract static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private ModConfigSpec spec;
        private Object value;

        ConfigValue(List<String> path, T defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        /** The file's value as T, or null when it is missing, of the wrong kind or out of range. */
        abstract T check(Object raw);

        @SuppressWarnings("unchecked")
        public T get() {
            if (this.spec == null || !this.spec.isLoaded()) {
                throw new IllegalStateException("Config value " + String.join(".", this.path) + " read before its config was loaded");
            }
            return (T) this.value;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, double defaultValue, double min, double max, String comment) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Double check(Object raw) {
            return raw instanceof Number n && n.doubleValue() >= this.min && n.doubleValue() <= this.max
                    ? n.doubleValue() : null;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer check(Object raw) {
            return (raw instanceof Integer || raw instanceof Long) && ((Number) raw).longValue() >= this.min
                    && ((Number) raw).longValue() <= this.max ? ((Number) raw).intValue() : null;
        }
    }

    /** Defines keys under the sections pushed so far; a comment applies to the next push or key. */
    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String... lines) {
            this.comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            this.currentPath.add(name);
            if (this.comment != null) {
                this.sectionComments.put(List.copyOf(this.currentPath), this.comment);
                this.comment = null;
            }
            return this;
        }

        public Builder pop() {
            // Popping with no section pushed throws IndexOutOfBoundsException from the list here,
            // whereas NeoForge's Builder checks the count first and throws
            // IllegalArgumentException.
            this.currentPath.remove(this.currentPath.size() - 1);
            return this;
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(key), defaultValue, min, max, rangeComment(min + " ~ " + max)));
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(path(key), defaultValue, min, max, rangeComment(min + " ~ " + max)));
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(List.copyOf(this.values), Map.copyOf(this.sectionComments));
            for (ConfigValue<?> value : this.values) {
                value.spec = spec;
            }
            return spec;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            this.values.add(value);
            return value;
        }

        private List<String> path(String key) {
            List<String> path = new ArrayList<>(this.currentPath);
            path.add(key);
            return List.copyOf(path);
        }

        private String rangeComment(String range) {
            String text = (this.comment == null ? "" : this.comment + "\n") + "Range: " + range;
            this.comment = null;
            return text;
        }
    }
}
