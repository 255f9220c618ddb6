// Stand-in for NeoForge (net.neoforged.neoforge.common): only what Entity Modifier calls; not NeoForge's code.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public class NeoForge {
    /** The game event bus, built with the real NeoForge bus library. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
