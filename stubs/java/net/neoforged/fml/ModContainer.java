// Stand-in for FML (net.neoforged.fml): only what Entity Modifier calls; not NeoForge's code.
package net.neoforged.fml;

import net.neoforged.bus.api.IEventBus;

/** One loaded mod: its id and its own event bus. */
public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;

    public ModContainer(String modId, IEventBus eventBus) {
        this.modId = modId;
        this.eventBus = eventBus;
    }

    public String getModId() {
        return modId;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }
}
