// Stand-in for Minecraft's ResourceManager: lists pack files under data/<ns>/<folder>.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    /** Files under data/<ns>/<folder>/ whose id (ns:folder/path.ext) passes the filter; a later pack wins. */
    Map<ResourceLocation, Resource> listResources(String folder, Predicate<ResourceLocation> filter);
}
