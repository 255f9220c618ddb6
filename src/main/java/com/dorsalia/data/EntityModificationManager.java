/*
 * Holds the per-entity modifications in one static insertion-ordered map keyed by entity registry
 * name, and mirrors it to config/entity_modifier/entity_modifications.json through Gson. load
 * swaps the map in from disk and save writes the whole map back. The mutators change only memory,
 * so callers must call save to persist their changes. getModifications hands out the live map
 * itself, and load replaces that map object, so a reference taken before load does not see later
 * changes.
 */
package com.dorsalia.data;

import com.dorsalia.EntityModifierMod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public class EntityModificationManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_DIR = "config/entity_modifier";
    private static final String CONFIG_FILE = "entity_modifications.json";
    
    private static Map<String, EntityModificationData> modifications = new LinkedHashMap<>();
    
    public static Map<String, EntityModificationData> getModifications() {
        return modifications;
    }
    
    public static EntityModificationData getModification(String entityRegistryName) {
        return modifications.get(entityRegistryName);
    }
    
    public static EntityModificationData getOrCreateModification(String entityRegistryName) {
        // Inserts an empty entry when none exists. That entry makes hasModification true and is
        // written by save even before any field is set.
        return modifications.computeIfAbsent(entityRegistryName, k -> new EntityModificationData());
    }
    
    public static void removeModification(String entityRegistryName) {
        modifications.remove(entityRegistryName);
    }
    
    public static void setModification(String entityRegistryName, EntityModificationData data) {
        // Data with nothing set is dropped rather than stored, so passing an all-null data object
        // acts as a removal.
        if (data.hasAnyModification()) {
            modifications.put(entityRegistryName, data);
        } else {
            modifications.remove(entityRegistryName);
        }
    }

    /**
     * Replaces the entire per-entity modification map with the supplied entries.
     * Used when applying a saved profile. Make sure to call {@link #save()} afterwards
     * if the change needs to persist to disk.
     */
    public static void replaceAll(Map<String, EntityModificationData> newModifications) {
        // The map is cleared first, so entities absent from the new map lose their modifications,
        // and a null argument leaves the map empty. The given entries are stored as they are,
        // without the empty check that setModification applies.
        modifications.clear();
        if (newModifications != null) {
            modifications.putAll(newModifications);
        }
    }
    
    public static void load() {
        Path path = Paths.get(CONFIG_DIR, CONFIG_FILE);
        
        if (Files.exists(path)) {
            try (Reader reader = new BufferedReader(new InputStreamReader(Files.newInputStream(path), StandardCharsets.UTF_8))) {
                Type type = new TypeToken<LinkedHashMap<String, EntityModificationData>>(){}.getType();
                Map<String, EntityModificationData> loaded = GSON.fromJson(reader, type);
                // An empty file parses to null and keeps the current map; a read or parse error is
                // logged and also keeps it.
                if (loaded != null) {
                    modifications = loaded;
                }
                EntityModifierMod.LOGGER.info("Loaded {} entity modifications", modifications.size());
            } catch (Exception e) {
                EntityModifierMod.LOGGER.error("Failed to load entity modifications", e);
            }
        }
    }
    
    public static void save() {
        try {
            Path dir = Paths.get(CONFIG_DIR);
            Files.createDirectories(dir);
            Path path = dir.resolve(CONFIG_FILE);
            
            try (Writer writer = new BufferedWriter(new OutputStreamWriter(Files.newOutputStream(path), StandardCharsets.UTF_8))) {
                GSON.toJson(modifications, writer);
            }
            EntityModifierMod.LOGGER.info("Saved {} entity modifications", modifications.size());
        } catch (Exception e) {
            EntityModifierMod.LOGGER.error("Failed to save entity modifications", e);
        }
    }
    
    /**
     * Vérifie si une entité a des modifications
     */
    public static boolean hasModification(String entityRegistryName) {
        // This checks only that the key is present, so an empty entry created by
        // getOrCreateModification still counts.
        return modifications.containsKey(entityRegistryName);
    }
}
