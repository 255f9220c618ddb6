// Stand-in for FML (net.neoforged.fml): the host's part of loading one mod; not NeoForge's code.
package net.neoforged.fml;

import java.util.function.BiFunction;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/** Constructs a mod with its own bus, runs registration, then common setup and its queued work. */
public class ModLoader {
    public static IEventBus load(String modId, BiFunction<IEventBus, ModContainer, ?> constructor) {
        IEventBus modBus = BusBuilder.builder().build();
        constructor.apply(modBus, new ModContainer(modId, modBus));
        for (Registry<?> registry : BuiltInRegistries.REGISTRIES) {
            modBus.post(new RegisterEvent(registry));
        }
        modBus.post(new FMLCommonSetupEvent()).runQueuedWork();
        return modBus;
    }
}
