// Stand-in for NeoForge (net.neoforged.neoforge.registries): only what Entity Modifier calls; not NeoForge's code.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

/** A registry entry that is filled in when the host runs registration. */
public class DeferredHolder<R, T extends R> implements Supplier<T>, Holder<R> {
    private final Identifier id;
    private T value;

    protected DeferredHolder(Identifier id) {
        this.id = id;
    }

    public Identifier getId() {
        return id;
    }

    void bind(T value) {
        this.value = value;
    }

    public boolean isBound() {
        return value != null;
    }

    @Override
    public T get() {
        if (value == null) throw new IllegalStateException("Registry object not present: " + id);
        return value;
    }

    @Override
    public R value() {
        return get();
    }
}
