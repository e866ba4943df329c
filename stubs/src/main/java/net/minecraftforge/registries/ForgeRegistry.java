// Stand-in for Forge's ForgeRegistry: a plain insertion-ordered map of ids to objects.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final String name;
    private final Supplier<V> fallback;
    /** Keyed by the id's text so lookups don't depend on ResourceLocation instances. */
    private final Map<String, V> byId = new LinkedHashMap<>();
    private final Map<String, ResourceLocation> ids = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    public ForgeRegistry(String name, Supplier<V> fallback) {
        this.name = name;
        this.fallback = fallback;
    }

    /**
     * Registration is accepted at any time in this stub, while Forge rejects registering into its
     * registries once they are frozen.
     */
    @Override
    public synchronized void register(ResourceLocation id, V value) {
        String key = id.toString();
        V old = byId.get(key);
        if (old == value) return;
        if (old != null) throw new IllegalStateException("Duplicate " + name + " id " + key);
        byId.put(key, value);
        ids.put(key, id);
        byValue.put(value, id);
    }

    @Override
    public synchronized ResourceLocation getKey(V value) {
        return byValue.get(value);
    }

    @Override
    public V getValue(ResourceLocation id) {
        V v;
        synchronized (this) {
            v = id == null ? null : byId.get(id.toString());
        }
        return v != null ? v : fallback.get();
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation id) {
        return id != null && byId.containsKey(id.toString());
    }

    @Override
    public synchronized Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(ids.values()));
    }

    @Override
    public synchronized Collection<V> getValues() {
        return Collections.unmodifiableCollection(new java.util.ArrayList<>(byId.values()));
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + name + ", " + byId.size() + " entries]";
    }
}
