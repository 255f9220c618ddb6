/*
 * Keeps the single shared GlobalMultiplierData in a static field and persists it as pretty-printed
 * UTF-8 JSON through Gson. getData hands out the live object. Edits made through it reach
 * GlobalMultiplierApplier at once, but they reach disk only when save is called.
 */
package com.dorsalia.data;

import com.dorsalia.EntityModifierMod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * 全局属性倍率管理器
 * 倍率保存到 config/entity_modifier/global_attribute_multipliers.json
 */
public class GlobalMultiplierManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_DIR = "config/entity_modifier";
    private static final String CONFIG_FILE = "global_attribute_multipliers.json";
    /**
     * Starts neutral, so applying changes nothing until load or setData supplies values.
     */
    private static GlobalMultiplierData data = new GlobalMultiplierData();

    public static GlobalMultiplierData getData() {
        return data;
    }

    public static void setData(GlobalMultiplierData newData) {
        // A null argument resets to a fresh neutral instance rather than storing null.
        data = newData != null ? newData : new GlobalMultiplierData();
    }

    public static void load() {
        Path path = Paths.get(CONFIG_DIR, CONFIG_FILE);
        if (Files.exists(path)) {
            try (Reader reader = new BufferedReader(new InputStreamReader(
                    Files.newInputStream(path), StandardCharsets.UTF_8))) {
                GlobalMultiplierData loaded = GSON.fromJson(reader, GlobalMultiplierData.class);
                // Gson returns null for an empty file, and the current data is kept then; it is
                // also kept when reading or parsing throws, since the exception is only logged.
                if (loaded != null) {
                    data = loaded;
                }
                EntityModifierMod.LOGGER.info("Loaded global attribute multipliers ({} entries)", data.multipliers.size());
            } catch (Exception e) {
                EntityModifierMod.LOGGER.error("Failed to load global attribute multipliers", e);
            }
        }
    }

    public static void save() {
        try {
            Path dir = Paths.get(CONFIG_DIR);
            // The paths are relative to the working directory. The folder is created first so the
            // first save succeeds, and the file is then overwritten whole.
            Files.createDirectories(dir);
            Path filePath = dir.resolve(CONFIG_FILE);
            try (Writer writer = new BufferedWriter(new OutputStreamWriter(
                    Files.newOutputStream(filePath), StandardCharsets.UTF_8))) {
                GSON.toJson(data, writer);
            }
            EntityModifierMod.LOGGER.info("Saved global attribute multipliers ({} entries)", data.multipliers.size());
        } catch (Exception e) {
            EntityModifierMod.LOGGER.error("Failed to save global attribute multipliers", e);
        }
    }
}
