/*
 * Checks that entity modifications and global attribute multipliers survive a save and load
 * through the config directory, and that named profiles can be saved, listed, applied and deleted.
 * Tests set state through the static managers and save it. They then wipe memory with clearMemory,
 * load again, and check both the stored values and their effect on a newly spawned monster.
 * Loading a missing, empty or broken file must leave memory as it was. Applying a profile replaces
 * memory and also writes the config files and the active-profile file.
 */
package com.dorsalia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorsalia.data.ConfigProfileManager;
import com.dorsalia.data.EntityModificationData;
import com.dorsalia.data.EntityModificationManager;
import com.dorsalia.data.GlobalMultiplierManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 8 and 9: config files and named profiles. */
class ConfigPersistenceTest {
    /**
     * Files under TestHost.CONFIG that the tests either write directly or check for.
     */
    private static final Path MODS = TestHost.CONFIG.resolve("entity_modifications.json");
    private static final Path GLOBAL = TestHost.CONFIG.resolve("global_attribute_multipliers.json");
    private static final Path PROFILES = TestHost.CONFIG.resolve("profiles");

    @BeforeEach
    void setUp() throws Exception {
        TestHost.reset();
    }

    /**
     * Passing null to both managers is used to wipe memory between a save and a load, so any value
     * asserted afterwards must have come from disk.
     */
    private static void clearMemory() {
        EntityModificationManager.replaceAll(null);
        GlobalMultiplierManager.setData(null);
    }

    @Test
    void savedConfigLoadsBackAndStillDrivesTheGame() {
        EntityModificationData zombie = EntityModificationManager.getOrCreateModification("minecraft:zombie");
        zombie.maxHealth = 40.0;
        // A phase transition at half health with an attack bonus of 1.0; it is tested after the
        // reload by dropping the zombie's health and ticking.
        Effects.put("minecraft:zombie", "phase_transition", "thresholds", List.of(0.5f), "attack_bonus", 1.0f);
        zombie.customDrops.add(new EntityModificationData.DropEntry("minecraft:diamond"));
        GlobalMultiplierManager.getData().setMultiplier("minecraft:armor", 2.0);
        // Both fluctuation bounds are 1.5, so the spawned scale is exactly 1.5 and can be asserted
        // without randomness.
        GlobalMultiplierManager.getData().setFluctuation("minecraft:scale", 1.5, 1.5);
        EntityModificationManager.save();
        GlobalMultiplierManager.save();
        clearMemory();

        EntityModificationManager.load();
        GlobalMultiplierManager.load();

        assertEquals("minecraft:diamond", EntityModificationManager.getModification("minecraft:zombie").customDrops.get(0).item);
        ServerLevel level = new ServerLevel();
        Monster m = TestHost.spawn(level, EntityType.ZOMBIE);
        assertEquals(40.0f, m.getHealth());
        // 4.0 is the zombie's base armor of 2 doubled by the reloaded multiplier of 2.
        assertEquals(4.0, m.getAttributeValue(Attributes.ARMOR), 1e-9);
        assertEquals(1.5f, m.getScale());
        // 10 of 40 health is 25 percent, below the 0.5 threshold, so the next tick must trigger
        // the transition and raise attack damage to 6.0.
        m.setHealth(10);
        level.tick(); // the loaded thresholds and bonus still work
        assertEquals(6.0, m.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
    }

    @Test
    void missingEmptyOrBrokenFilesKeepTheConfigInMemory() throws Exception {
        EntityModificationManager.getOrCreateModification("minecraft:cow").maxHealth = 5.0;
        GlobalMultiplierManager.getData().setMultiplier("minecraft:armor", 2.0);
        Files.createDirectories(TestHost.CONFIG);
        // A null entry skips writing, so the first pass loads with no files present; later passes
        // load an empty file and then malformed JSON, and after each one cow health must still be
        // 5 and armor 2.
        for (String content : new String[] {null, "", "{ not json"}) {
            if (content != null) {
                Files.writeString(MODS, content);
                Files.writeString(GLOBAL, content);
            }
            EntityModificationManager.load();
            GlobalMultiplierManager.load();
            assertEquals(5.0, EntityModificationManager.getModification("minecraft:cow").maxHealth);
            assertEquals(2.0, GlobalMultiplierManager.getData().getMultiplier("minecraft:armor"));
        }
    }

    @Test
    void profilesSaveListApplyAndDelete() throws Exception {
        EntityModificationManager.getOrCreateModification("minecraft:zombie").maxHealth = 40.0;
        GlobalMultiplierManager.getData().setMultiplier("minecraft:armor", 2.0);
        // "hard" holds the zombie and the armor multiplier; after memory is wiped, "easy" holds
        // only the cow, and saving it makes it the active profile.
        assertTrue(ConfigProfileManager.saveProfile("hard"));
        clearMemory();
        EntityModificationManager.getOrCreateModification("minecraft:cow").maxHealth = 5.0;
        assertTrue(ConfigProfileManager.saveProfile("easy"));
        assertEquals("easy", ConfigProfileManager.getActiveProfileName());
        assertEquals(List.of("easy", "hard"), ConfigProfileManager.listProfiles());

        assertTrue(ConfigProfileManager.applyProfile("hard"));
        assertEquals("hard", ConfigProfileManager.getActiveProfileName());
        // The active-profile file stores the name as a JSON string, quotes included.
        assertEquals("\"hard\"", Files.readString(TestHost.CONFIG.resolve("active_profile.json")));
        clearMemory();
        EntityModificationManager.load(); // applying also saved the config files
        GlobalMultiplierManager.load();
        assertEquals(40.0, EntityModificationManager.getModification("minecraft:zombie").maxHealth);
        // The cow is gone because applying a profile replaces memory rather than merging into it.
        assertNull(EntityModificationManager.getModification("minecraft:cow"));
        assertEquals(2.0, GlobalMultiplierManager.getData().getMultiplier("minecraft:armor"));

        // Deleting a profile that is not active leaves the active name alone; deleting the active
        // one resets the name to empty.
        assertTrue(ConfigProfileManager.deleteProfile("easy")); // not the active one
        assertEquals("hard", ConfigProfileManager.getActiveProfileName());
        assertTrue(ConfigProfileManager.deleteProfile("hard"));
        assertEquals("", ConfigProfileManager.getActiveProfileName());
        assertEquals(List.of(), ConfigProfileManager.listProfiles());
    }

    @Test
    void profileNamesAreCheckedAndSanitizedAndOddFilesHandled() throws Exception {
        // Blank and null names are refused; " a/b " is trimmed and its slash replaced, so it is
        // stored as a_b.json.
        assertFalse(ConfigProfileManager.saveProfile("   "));
        assertFalse(ConfigProfileManager.saveProfile(null));
        EntityModificationManager.getOrCreateModification("minecraft:zombie").maxHealth = 40.0;
        assertTrue(ConfigProfileManager.saveProfile(" a/b "));
        assertTrue(Files.exists(PROFILES.resolve("a_b.json")));
        // Files without a .json extension are left out of the list, while a JSON file holding only
        // a modifications section still counts as a profile.
        Files.writeString(PROFILES.resolve("notes.txt"), "not a profile");
        Files.writeString(PROFILES.resolve("bare.json"), "{\"modifications\": {}}");
        assertEquals(List.of("a_b", "bare"), ConfigProfileManager.listProfiles());

        GlobalMultiplierManager.getData().setMultiplier("minecraft:armor", 2.0);
        // A failed apply or delete for an unknown name must leave the armor multiplier at 2.
        assertFalse(ConfigProfileManager.applyProfile("missing"));
        assertFalse(ConfigProfileManager.deleteProfile("missing"));
        assertEquals(2.0, GlobalMultiplierManager.getData().getMultiplier("minecraft:armor"));

        // "bare" has no zombie entry either, so applying it also drops the zombie's saved health.
        assertTrue(ConfigProfileManager.applyProfile("bare")); // no multipliers section: back to defaults
        assertFalse(GlobalMultiplierManager.getData().hasAnyModification());
        assertNull(EntityModificationManager.getModification("minecraft:zombie"));
        // The name is sanitized the same way when applying, so "a/b" finds a_b.json and restores
        // health 40.
        assertTrue(ConfigProfileManager.applyProfile("a/b"));
        assertEquals(40.0, EntityModificationManager.getModification("minecraft:zombie").maxHealth);
    }
}
