package com.dorsalia;

import com.dorsalia.data.EntityModificationManager;
import com.dorsalia.data.GlobalMultiplierManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModLoader;

/** Loads the mod once per test run, as the host does, and clears its config between tests. */
public final class TestHost {
    public static final Path CONFIG = Paths.get("config/entity_modifier");
    private static IEventBus modBus;

    private TestHost() {
    }

    /** The mod bus of the one loaded mod; the first call constructs the mod and runs setup. */
    public static synchronized IEventBus boot() {
        if (modBus == null) modBus = ModLoader.load(EntityModifierMod.MODID, EntityModifierMod::new);
        return modBus;
    }

    /** Boots, deletes the config folder and empties the in-memory config. */
    public static void reset() throws IOException {
        boot();
        if (Files.exists(CONFIG)) {
            try (Stream<Path> paths = Files.walk(CONFIG)) {
                for (Path p : paths.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
            }
        }
        EntityModificationManager.replaceAll(null);
        GlobalMultiplierManager.setData(null);
    }

    public static <T extends Entity> T spawn(ServerLevel level, EntityType<T> type) {
        T entity = type.create(level, EntitySpawnReason.COMMAND);
        level.addFreshEntity(entity);
        return entity;
    }

    public static EntityType<?> type(String id) {
        return BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(id));
    }
}
