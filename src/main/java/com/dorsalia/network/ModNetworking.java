/*
 * Only logs a debug line at setup and registers no packets or handlers.
 */
package com.dorsalia.network;

import com.dorsalia.EntityModifierMod;

import net.neoforged.bus.api.IEventBus;

public class ModNetworking {

    public static void register(IEventBus modEventBus) {
        EntityModifierMod.LOGGER.debug("Entity Modifier networking initialized");
    }
}
