/*
 * Bootstraps the mod. It registers items and networking on the mod event bus and subscribes four
 * static handler classes to the game event bus. The FTB Quests integration is hooked up only when
 * that mod is present. Loading of saved entity modifications, global multipliers and the active
 * profile name is deferred to common setup.
 */
package com.dorsalia;

import com.dorsalia.data.ConfigProfileManager;
import com.dorsalia.data.EntityModificationManager;
import com.dorsalia.data.GlobalMultiplierManager;
import com.dorsalia.event.CombatEffectHandler;
import com.dorsalia.event.DeathEffectHandler;
import com.dorsalia.event.EntitySpawnHandler;
import com.dorsalia.event.TickEffectHandler;
import com.dorsalia.ftbquests.FTBQuestsCompat;
import com.dorsalia.item.ModItems;
import com.dorsalia.network.ModNetworking;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod("entity_modifier")
public class EntityModifierMod {
    public static final String MODID = "entity_modifier";
    public static final Logger LOGGER = LogUtils.getLogger();

    public EntityModifierMod(IEventBus modEventBus, ModContainer modContainer) {
        ModItems.register(modEventBus);
        ModNetworking.register(modEventBus);

        // Passing a class rather than an instance subscribes only its static event listener
        // methods.
        NeoForge.EVENT_BUS.register(EntitySpawnHandler.class);
        NeoForge.EVENT_BUS.register(CombatEffectHandler.class);
        NeoForge.EVENT_BUS.register(TickEffectHandler.class);
        NeoForge.EVENT_BUS.register(DeathEffectHandler.class);

        // This check keeps FTBQuestsCompat.register from running in a pack without ftbquests.
        if (ModList.get().isLoaded("ftbquests")) {
            FTBQuestsCompat.register();
        }

        // enqueueWork moves each load off the parallel setup workers onto the main thread, so the
        // data is in place before gameplay handlers read it.
        modEventBus.addListener((FMLCommonSetupEvent event) -> {
            event.enqueueWork(EntityModificationManager::load);
            event.enqueueWork(GlobalMultiplierManager::load);
            event.enqueueWork(ConfigProfileManager::loadActiveProfileName);
        });
    }
}
