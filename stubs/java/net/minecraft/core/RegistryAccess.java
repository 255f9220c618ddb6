// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls; not the game's code.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

/** Every registry a level can reach; here the built-in ones. */
public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess BUILT_IN = new RegistryAccess() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> HolderLookup.RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> registryKey) {
            for (Registry<?> registry : BuiltInRegistries.REGISTRIES) {
                if (registry.key().equals(registryKey)) return (Registry<T>) registry;
            }
            throw new IllegalStateException("Missing registry: " + registryKey);
        }
    };
}
