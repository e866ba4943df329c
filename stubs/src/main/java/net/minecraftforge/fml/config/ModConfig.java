// Stand-in for Forge's ModConfig: a registered mod config file, plus the host's loading of all of them.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private static final List<ModConfig> CONFIGS = new ArrayList<>();
    private static Path configDir;

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;
    private final String fileName;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this(type, spec, modId, modId + "-" + type.extension() + ".toml");
    }

    public ModConfig(Type type, ForgeConfigSpec spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
    }

    /** Records a config; once loadAll has run, it is loaded at once. */
    public static synchronized void register(ModConfig config) {
        CONFIGS.add(config);
        if (configDir != null) config.spec.load(configDir.resolve(config.fileName));
    }

    /** Loads every registered config from (or writes it to) {@code <configDir>/<fileName>}. */
    public static synchronized void loadAll(Path dir) {
        configDir = dir;
        for (ModConfig c : CONFIGS) c.spec.load(dir.resolve(c.fileName));
    }

    /** Re-reads every loaded config file; the values read are used from then on. */
    public static synchronized void reloadAll() {
        for (ModConfig c : CONFIGS) {
            if (c.spec.isLoaded()) c.spec.reload();
        }
    }

    public Type getType() {
        return type;
    }

    public String getModId() {
        return modId;
    }

    public String getFileName() {
        return fileName;
    }
}
