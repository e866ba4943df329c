// Stand-in for Minecraft's pack resource manager: the class path's data/ plus the given pack roots.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagLoader;

/**
 * Walks each root's data folder on disk, where the game's manager reads through its loaded packs.
 */
public class SimpleResourceManager implements ResourceManager {
    private final List<Path> roots = new ArrayList<>();

    public SimpleResourceManager(List<Path> packRoots) {
        roots.addAll(TagLoader.classPathRoots());
        roots.addAll(packRoots);
    }

    public List<Path> roots() { return roots; }

    @Override
    public Map<ResourceLocation, Resource> listResources(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new TreeMap<>();
        for (Path root : roots) {
            Path data = root.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path nsDir : (Iterable<Path>) namespaces::iterator) {
                    String ns = nsDir.getFileName().toString().replace("/", "");
                    Path base = nsDir.resolve(folder);
                    if (!Files.isDirectory(base)) continue;
                    try (Stream<Path> files = Files.walk(base)) {
                        for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                            String rel = base.relativize(file).toString().replace('\\', '/');
                            ResourceLocation id = ResourceLocation.m_214293_(ns, folder + "/" + rel);
                            if (id != null && filter.test(id)) out.put(id, new Resource(root.toString(), file));
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return out;
    }
}
