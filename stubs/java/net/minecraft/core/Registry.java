// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls; not the game's code.
package net.minecraft.core;

import java.util.AbstractMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Id to value and back, in registration order. */
public class Registry<T> implements Iterable<T>, HolderLookup.RegistryLookup<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /**
     * The game's registries are frozen after bootstrap and refuse new entries from then on; this
     * stub has no freezing, so registration works at any time, and only a duplicate id throws.
     */
    public Holder.Reference<T> register(Identifier id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Adding duplicate key '" + id + "' to registry");
        Holder.Reference<T> ref = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byId.put(id, ref);
        byValue.put(value, ref);
        return ref;
    }

    public Identifier getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref.key().identifier() : null;
    }

    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    public T getValue(Identifier id) {
        Holder.Reference<T> ref = byId.get(id);
        return ref != null ? ref.value() : null;
    }

    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    /**
     * An unregistered value throws here; the game's registry instead wraps such a value as a
     * direct holder and returns it.
     */
    public Holder.Reference<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        if (ref == null) throw new IllegalStateException("Unregistered value " + value);
        return ref;
    }

    @Override
    public Holder.Reference<T> getOrThrow(ResourceKey<T> entryKey) {
        Holder.Reference<T> ref = byId.get(entryKey.identifier());
        if (ref == null) throw new IllegalStateException("Missing key in " + key.identifier() + ": " + entryKey.identifier());
        return ref;
    }

    public Set<Identifier> keySet() {
        return new LinkedHashSet<>(byId.keySet());
    }

    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Set<Map.Entry<ResourceKey<T>, T>> set = new LinkedHashSet<>();
        byId.values().forEach(ref -> set.add(new AbstractMap.SimpleImmutableEntry<>(ref.key(), ref.value())));
        return set;
    }

    public Stream<T> stream() {
        return byId.values().stream().map(Holder.Reference::value);
    }

    public int size() {
        return byId.size();
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }
}
