// Stand-in for FML (net.neoforged.fml): only what Entity Modifier calls; not NeoForge's code.
package net.neoforged.fml;

import java.util.LinkedHashSet;
import java.util.Set;

/** The ids of the loaded mods: this mod and those whose stand-ins are present. */
public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new LinkedHashSet<>(
            Set.of("minecraft", "neoforge", "entity_modifier", "ftbquests", "curios", "jecharacters"));

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** For a host or a test: say that a mod is, or is not, loaded. */
    public void setLoaded(String modId, boolean isLoaded) {
        if (isLoaded) loaded.add(modId);
        else loaded.remove(modId);
    }
}
