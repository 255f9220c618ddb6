// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls; not the game's code.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup {
    /** Finds registries by their key. */
    interface Provider {
        <T> RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> registryKey);
    }

    interface RegistryLookup<T> {
        Holder.Reference<T> getOrThrow(ResourceKey<T> key);
    }
}
