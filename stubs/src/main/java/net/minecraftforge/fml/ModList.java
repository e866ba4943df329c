// Stand-in for Forge's ModList: the installed mods, from the system property standin.mods plus META-INF/mods.toml files.
package net.minecraftforge.fml;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModList {
    /** System property: comma-separated ids of the optional mods installed in this run. */
    public static final String MODS_PROPERTY = "standin.mods";
    private static final Logger LOGGER = LoggerFactory.getLogger("ModList");
    /** Always present: the game, the loader, Epic Fight and the mod itself. */
    private static final List<String> BASE = List.of("minecraft", "forge", "epicfight", "mobs_epicfied");
    private static volatile ModList instance;

    private final Map<String, ModContainer> mods;

    private ModList(Map<String, ModContainer> mods) {
        this.mods = Collections.unmodifiableMap(mods);
    }

    public static ModList get() {
        ModList list = instance;
        return list != null ? list : reload();
    }

    /** Re-reads the mods.toml files and the standin.mods property. */
    public static synchronized ModList reload() {
        Map<String, ModContainer> found = new LinkedHashMap<>();
        readModsToml(found);
        String extra = System.getProperty(MODS_PROPERTY, "");
        // Forge reports the versions that are really loaded; here a base id that no mods.toml
        // names gets a fixed version, 1.20.1 for minecraft and 0 for the rest.
        for (String id : BASE) found.computeIfAbsent(id, k -> new ModContainer(k, k, k.equals("minecraft") ? "1.20.1" : "0"));
        for (String id : extra.split(",")) {
            String k = id.trim();
            if (!k.isEmpty()) found.computeIfAbsent(k, x -> new ModContainer(x, x, "0"));
        }
        instance = new ModList(found);
        LOGGER.info("Mods loaded: {}", found.values());
        return instance;
    }

    private static void readModsToml(Map<String, ModContainer> found) {
        try {
            ClassLoader cl = ModList.class.getClassLoader();
            Enumeration<URL> urls = cl.getResources("META-INF/mods.toml");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    List<Config> entries = new TomlParser().parse(r).get("mods");
                    if (entries == null) continue;
                    for (Config m : entries) {
                        String id = m.get("modId");
                        if (id == null) continue;
                        // The version is kept as written, so a placeholder such as
                        // ${file.jarVersion}, which Forge fills in from the jar, stays unexpanded.
                        String version = m.getOrElse("version", "0");
                        found.putIfAbsent(id, new ModContainer(id, m.getOrElse("displayName", id), version));
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.warn("Could not read META-INF/mods.toml: {}", e.toString());
        }
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }
}
