/*
 * Drives the profile screen reached from the entity list. The current in-memory config is saved
 * under a typed name, a profile is applied back into the managers, and a profile is deleted, with
 * the active one marked in the list. rows and rowY read the list from texts drawn at x 10, so they
 * depend on the screen's layout.
 */
package com.dorsalia.client;

import static com.dorsalia.client.Ui.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dorsalia.TestHost;
import com.dorsalia.client.gui.ConfigProfileScreen;
import com.dorsalia.client.gui.EntityListScreen;
import com.dorsalia.data.ConfigProfileManager;
import com.dorsalia.data.EntityModificationManager;
import com.dorsalia.data.GlobalMultiplierManager;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 19: the profile screen. */
class ConfigProfileScreenTest {
    @BeforeEach
    void setUp() throws Exception {
        start();
        useItem();
        clickText("Profiles");
        assertInstanceOf(ConfigProfileScreen.class, MC.screen);
    }

    /** Profile names as drawn at x 10, the active one marked "✓ ". */
    private static List<String> rows() {
        // Texts above y 60 are left out, so that only list rows count.
        return render().texts().stream().filter(t -> t.x() == 10 && t.y() >= 60).map(DrawnText::text).toList();
    }

    private static int rowY(String name) {
        return render().texts().stream().filter(t -> t.x() == 10 && t.text().replace("✓ ", "").equals(name))
                .findFirst().orElseThrow().y();
    }

    private static void saveAs(String name) {
        clickText("Save Current Config as Profile");
        enter(name);
        assertInstanceOf(ConfigProfileScreen.class, MC.screen);
    }

    @Test
    void saveApplyAndDeleteProfilesWithTheActiveMark() throws Exception {
        assertEquals(List.of("No saved profiles"), rows());
        EntityModificationManager.getOrCreateModification("minecraft:zombie").glowing = true;
        saveAs("pvp");
        assertEquals(List.of("✓ pvp"), rows());
        // Saving also makes the new profile active and writes it under profiles in the config
        // folder.
        assertTrue(config("profiles/pvp.json").contains("\"glowing\": true"));

        EntityModificationManager.replaceAll(null);
        GlobalMultiplierManager.getData().setMultiplier("minecraft:armor", 2.0);
        saveAs("easy");
        // A newly saved profile takes the active mark from the one before it.
        assertEquals(List.of("✓ easy", "pvp"), rows());

        // x 262 on a row is the apply control.
        click(262, rowY("pvp") + 4);
        assertEquals(List.of("easy", "✓ pvp"), rows());
        assertEquals(Boolean.TRUE, EntityModificationManager.getModification("minecraft:zombie").glowing);
        // Applying replaces the whole config. The armor multiplier set after pvp was saved goes
        // back to 1, and the modifications file is rewritten.
        assertEquals(1.0, GlobalMultiplierManager.getData().getMultiplier("minecraft:armor"));
        assertTrue(config("entity_modifications.json").contains("minecraft:zombie"));

        // x 342 deletes. Deleting the active profile clears the active name to an empty string.
        click(342, rowY("pvp") + 4);
        assertEquals(List.of("easy"), rows());
        assertNull(config("profiles/pvp.json"));
        assertEquals("", ConfigProfileManager.getActiveProfileName());
        clickText("Cancel");
        assertInstanceOf(EntityListScreen.class, MC.screen);
    }

    @Test
    void blankOrCancelledNamesSaveNothing() throws Exception {
        // A name made only of spaces counts as blank and saves nothing.
        saveAs("   ");
        clickText("Save Current Config as Profile");
        type("kept");
        esc();
        assertInstanceOf(ConfigProfileScreen.class, MC.screen);
        assertEquals(List.of("No saved profiles"), rows());
        // No profiles folder is created while nothing has been saved.
        assertFalse(Files.exists(TestHost.CONFIG.resolve("profiles")));
    }
}
