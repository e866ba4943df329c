// Stand-in for Minecraft's tag loading: reads data/<ns>/tags/{entity_types,items,damage_type}/**.json from the class path and pack roots.
package net.minecraft.tags;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.slf4j.Logger;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

public final class TagLoader {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Map<String, ResourceLocation> FOLDERS = Map.of(
            "entity_types", Registries.f_256939_.m_135782_(),
            "items", Registries.f_256913_.m_135782_(),
            "damage_type", Registries.f_268580_.m_135782_());
    /** registry id -> tag id -> resolved member ids */
    private static volatile Map<ResourceLocation, Map<ResourceLocation, Set<ResourceLocation>>> tags;

    private TagLoader() {}

    /** Roots on the class path holding a data/ folder (the mod's own, the stand-in's standin/). */
    public static List<Path> classPathRoots() {
        List<Path> roots = new ArrayList<>();
        try {
            for (String name : List.of("data", "standin/data")) {
                Enumeration<URL> urls = Thread.currentThread().getContextClassLoader().getResources(name);
                while (urls.hasMoreElements()) {
                    Path data = toPath(urls.nextElement().toURI());
                    if (data != null && !roots.contains(data.getParent())) roots.add(data.getParent());
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            LOGGER.warn("could not list the class path's data folders: {}", e.toString());
        }
        return roots;
    }

    private static Path toPath(URI uri) throws IOException {
        if ("file".equals(uri.getScheme())) return Path.of(uri);
        if ("jar".equals(uri.getScheme())) {
            try {
                FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException ignored) {
                // already open
            }
            return Path.of(uri);
        }
        return null;
    }

    /** Reads every tag file of the class path and of the given pack roots (later roots add to or replace earlier ones). */
    public static synchronized void load(Path... packRoots) {
        List<Path> roots = new ArrayList<>(classPathRoots());
        Collections.addAll(roots, packRoots);
        Map<ResourceLocation, Map<ResourceLocation, List<String>>> raw = new HashMap<>();
        for (Path root : roots) {
            Path data = root.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path ns : (Iterable<Path>) namespaces::iterator) {
                    for (Map.Entry<String, ResourceLocation> folder : FOLDERS.entrySet()) {
                        readFolder(ns.getFileName().toString().replace("/", ""), ns.resolve("tags").resolve(folder.getKey()),
                                raw.computeIfAbsent(folder.getValue(), k -> new LinkedHashMap<>()));
                    }
                }
            } catch (IOException e) {
                LOGGER.warn("could not read tags of {}: {}", root, e.toString());
            }
        }
        Map<ResourceLocation, Map<ResourceLocation, Set<ResourceLocation>>> resolved = new HashMap<>();
        raw.forEach((registry, entries) -> {
            Map<ResourceLocation, Set<ResourceLocation>> out = new HashMap<>();
            for (ResourceLocation id : entries.keySet()) out.put(id, resolve(id, entries, new HashSet<>()));
            resolved.put(registry, out);
        });
        tags = resolved;
        LOGGER.info("Loaded tags: {}", describe(resolved));
    }

    private static String describe(Map<ResourceLocation, Map<ResourceLocation, Set<ResourceLocation>>> resolved) {
        StringBuilder sb = new StringBuilder();
        resolved.forEach((r, m) -> sb.append(sb.length() > 0 ? ", " : "").append(m.size()).append(' ').append(r.m_135815_()));
        return sb.toString();
    }

    private static void readFolder(String ns, Path folder, Map<ResourceLocation, List<String>> out) throws IOException {
        if (!Files.isDirectory(folder)) return;
        try (Stream<Path> files = Files.walk(folder)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".json"))::iterator) {
                String rel = folder.relativize(file).toString().replace('\\', '/');
                ResourceLocation id = ResourceLocation.m_214293_(ns, rel.substring(0, rel.length() - 5));
                if (id == null) continue;
                try (Reader reader = Files.newBufferedReader(file)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    List<String> values = json.has("replace") && json.get("replace").getAsBoolean()
                            ? new ArrayList<>() : out.getOrDefault(id, new ArrayList<>());
                    if (json.has("values")) {
                        for (JsonElement v : json.getAsJsonArray("values")) {
                            // An object entry keeps only its id and ignores its required flag, and
                            // no id is checked against the registry; Minecraft lets a required:
                            // false entry be absent and fails the tag when a required one is
                            // missing.
                            values.add(v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString());
                        }
                    }
                    out.put(id, values);
                } catch (RuntimeException e) {
                    LOGGER.warn("bad tag file {}: {}", file, e.toString());
                }
            }
        }
    }

    private static Set<ResourceLocation> resolve(ResourceLocation tag, Map<ResourceLocation, List<String>> entries, Set<ResourceLocation> seen) {
        Set<ResourceLocation> out = new LinkedHashSet<>();
        if (!seen.add(tag)) return out;
        for (String v : entries.getOrDefault(tag, List.of())) {
            ResourceLocation id = ResourceLocation.m_135820_(v.startsWith("#") ? v.substring(1) : v);
            if (id == null) continue;
            // A reference to a tag with no file adds nothing and the tag keeps its other members,
            // whereas Minecraft does not load a tag whose required reference is missing.
            if (v.startsWith("#")) out.addAll(resolve(id, entries, seen));
            else out.add(id);
        }
        return out;
    }

    /** The ids in a tag (empty for an unknown tag). */
    public static Set<ResourceLocation> values(TagKey<?> tag) {
        if (tags == null) load();
        return tags.getOrDefault(tag.registry().m_135782_(), Map.of()).getOrDefault(tag.location(), Set.of());
    }

    public static boolean contains(TagKey<?> tag, ResourceLocation id) {
        return id != null && values(tag).contains(id);
    }
}
