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
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Stream;

/**
 * Saves, lists, applies and deletes named configuration profiles.
 *
 * A profile is a JSON snapshot of every per-entity modification plus the global
 * multipliers. Profiles are stored as files in
 * config/entity_modifier/profiles/&lt;name&gt;.json.
 *
 * Applying a profile is server-wide: the per-entity data and global
 * multipliers are replaced and saved to disk.
 */
public class ConfigProfileManager {
    /**
     * Pretty printing keeps profile files readable and hand-editable.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_DIR = "config/entity_modifier";
    private static final String PROFILES_DIR = "profiles";
    private static final String ACTIVE_FILE = "active_profile.json";

    /** Name of the currently active profile on this server, or "" if none. */
    private static String activeProfileName = "";

    /** Returns the names of all profiles available on disk, sorted alphabetically. */
    public static List<String> listProfiles() {
        // A missing profiles directory yields an empty list rather than an error.
        List<String> names = new ArrayList<>();
        Path dir = Paths.get(CONFIG_DIR, PROFILES_DIR);
        if (!Files.isDirectory(dir)) return names;
        try (Stream<Path> stream = Files.list(dir)) {
            // Only files ending in ".json" count, and the suffix is cut off so names match what
            // saveProfile and applyProfile accept, e.g. "survival.json" lists as "survival".
            stream.filter(p -> p.toString().endsWith(".json"))
                  .forEach(p -> {
                      String name = p.getFileName().toString();
                      names.add(name.substring(0, name.length() - ".json".length()));
                  });
        } catch (Exception e) {
            EntityModifierMod.LOGGER.error("Failed to list config profiles", e);
        }
        Collections.sort(names);
        return names;
    }

    /** Returns true if a profile with the given name exists. */
    public static boolean profileExists(String name) {
        // The name is not sanitized here, so callers pass an already sanitized name to get a
        // matching path.
        return name != null && !name.isBlank() && Files.exists(profilePath(name));
    }

    /** The name of the currently active profile, or "" when none is active. */
    public static String getActiveProfileName() {
        return activeProfileName;
    }

    /** Saves the current modifications + global multipliers as {@code name} and marks it active. */
    public static boolean saveProfile(String rawName) {
        String name = sanitizeName(rawName);
        // Blank or null input sanitizes to "" and is rejected before touching the file system.
        if (name.isEmpty()) return false;
        try {
            ConfigProfile profile = new ConfigProfile();
            // The map itself is copied into a new LinkedHashMap, but the EntityModificationData
            // values are the same objects as the live ones.
            profile.modifications = new LinkedHashMap<>(EntityModificationManager.getModifications());
            profile.globalMultipliers = GlobalMultiplierManager.getData();

            Path dir = Paths.get(CONFIG_DIR, PROFILES_DIR);
            // Creates the profiles directory on first save; saving over an existing name
            // overwrites that file.
            Files.createDirectories(dir);
            try (Writer writer = new BufferedWriter(new OutputStreamWriter(
                    Files.newOutputStream(profilePath(name)), StandardCharsets.UTF_8))) {
                GSON.toJson(profile, writer);
            }
            // Marked active only after the file was written; any exception above skips this and
            // returns false.
            setActiveProfileName(name);
            EntityModifierMod.LOGGER.info("Saved config profile '{}'", name);
            return true;
        } catch (Exception e) {
            EntityModifierMod.LOGGER.error("Failed to save config profile '{}'", name, e);
            return false;
        }
    }

    /**
     * Applies the named profile server-wide: replaces all modifications and global
     * multipliers, persists them and marks the profile active.
     */
    public static boolean applyProfile(String rawName) {
        String name = sanitizeName(rawName);
        // profileExists receives the sanitized name, so "a/b" resolves to the file saved as "a_b".
        if (name.isEmpty() || !profileExists(name)) return false;
        try (Reader reader = new BufferedReader(new InputStreamReader(
                Files.newInputStream(profilePath(name)), StandardCharsets.UTF_8))) {
            ConfigProfile profile = GSON.fromJson(reader, ConfigProfile.class);
            // Gson returns null for an empty file; in that case nothing in memory is changed.
            if (profile == null) return false;

            // In-memory state is replaced first, then written out, so the running server and the
            // config files agree once both saves finish.
            EntityModificationManager.replaceAll(profile.modifications);
            // A profile without a globalMultipliers section resets the multipliers to defaults
            // instead of leaving null.
            GlobalMultiplierManager.setData(profile.globalMultipliers != null
                    ? profile.globalMultipliers : new GlobalMultiplierData());

            EntityModificationManager.save();
            GlobalMultiplierManager.save();
            setActiveProfileName(name);

            EntityModifierMod.LOGGER.info("Applied config profile '{}' (server-wide)", name);
            return true;
        } catch (Exception e) {
            EntityModifierMod.LOGGER.error("Failed to apply config profile '{}'", name, e);
            return false;
        }
    }

    /** Deletes the named profile file. Clears the active marker if it was the active one. */
    public static boolean deleteProfile(String rawName) {
        String name = sanitizeName(rawName);
        if (name.isEmpty()) return false;
        try {
            // deleteIfExists returns false for a missing file, which is reported to the caller as
            // not deleted.
            boolean deleted = Files.deleteIfExists(profilePath(name));
            // The active marker is cleared only when a file was really removed and it was the
            // active one.
            if (deleted && name.equals(activeProfileName)) {
                setActiveProfileName("");
            }
            return deleted;
        } catch (Exception e) {
            EntityModifierMod.LOGGER.error("Failed to delete config profile '{}'", name, e);
            return false;
        }
    }

    /** Loads the persisted active-profile name from disk if present. */
    public static void loadActiveProfileName() {
        Path path = Paths.get(CONFIG_DIR, ACTIVE_FILE);
        // Without the file the in-memory name stays "", meaning no active profile.
        if (!Files.exists(path)) return;
        try (Reader reader = new BufferedReader(new InputStreamReader(
                Files.newInputStream(path), StandardCharsets.UTF_8))) {
            // The file holds a single JSON string, e.g. "survival" stored with its quotes.
            String name = GSON.fromJson(reader, String.class);
            activeProfileName = name != null ? name : "";
        } catch (Exception e) {
            EntityModifierMod.LOGGER.error("Failed to load active profile name", e);
        }
    }

    private static void setActiveProfileName(String name) {
        // The in-memory name is updated even if writing the file below fails.
        activeProfileName = name != null ? name : "";
        try {
            Path dir = Paths.get(CONFIG_DIR);
            Files.createDirectories(dir);
            try (Writer writer = new BufferedWriter(new OutputStreamWriter(
                    Files.newOutputStream(dir.resolve(ACTIVE_FILE)), StandardCharsets.UTF_8))) {
                GSON.toJson(activeProfileName, writer);
            }
        } catch (Exception e) {
            EntityModifierMod.LOGGER.error("Failed to save active profile name", e);
        }
    }

    private static Path profilePath(String sanitizedName) {
        return Paths.get(CONFIG_DIR, PROFILES_DIR, sanitizedName + ".json");
    }

    /** Strips characters that are unsafe in file names; returns "" for blank input. */
    private static String sanitizeName(String raw) {
        // Null and whitespace-only names both become "", which every caller treats as invalid.
        if (raw == null) return "";
        String trimmed = raw.trim();
        if (trimmed.isEmpty()) return "";
        // Replace any character that could escape the profiles directory or
        // otherwise be invalid in a file name with an underscore.
        return trimmed.replaceAll("[\\\\/:*?\"<>|]", "_");
    }
}
