// Stand-in for Forge's IForgeRegistry: id <-> object lookups of one registry.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> extends Iterable<V> {
    /** The id an object was registered under, or null. */
    ResourceLocation getKey(V value);

    /** The object registered under id, else the registry's default (air for items, null for entity types). */
    V getValue(ResourceLocation id);

    boolean containsKey(ResourceLocation id);

    Set<ResourceLocation> getKeys();

    Collection<V> getValues();

    /** Used by the host's bootstrap to fill the registry. */
    void register(ResourceLocation id, V value);
}
