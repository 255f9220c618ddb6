/*
 * Drives the Curios screen for the zombie, opened from the entity list. Choosing a slot lists the
 * items allowed in it, and clicking an item equips it into curiosEquipment keyed by slot. Save or
 * Esc writes entity_modifications.json, while Cancel writes nothing. data is read after the screen
 * opens and is the live entry that the screen edits.
 */
package com.dorsalia.client;

import static com.dorsalia.client.Ui.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dorsalia.client.gui.CuriosSelectScreen;
import com.dorsalia.client.gui.EntityListScreen;
import com.dorsalia.data.EntityModificationData;
import com.dorsalia.data.EntityModificationManager;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 20: the Curios select screen. */
class CuriosSelectScreenTest {
    private EntityModificationData data;

    @BeforeEach
    void setUp() throws Exception {
        start();
        useItem();
        type("zombie");
        clickText("(minecraft:zombie)");
        clickText("Curios");
        assertInstanceOf(CuriosSelectScreen.class, MC.screen);
        data = EntityModificationManager.getModification("minecraft:zombie");
    }

    @Test
    void equipAnItemForASlotAndSave() throws Exception {
        find("Curios饰品 - minecraft:zombie");
        clickText("necklace");
        find("槽位: necklace 可用饰品:");
        clickText("Emerald (minecraft:emerald)");
        assertEquals(Map.of("necklace", "minecraft:emerald"), data.curiosEquipment);
        find("necklace [已装备]");
        find("当前: minecraft:emerald");

        clickText("Save");
        assertInstanceOf(EntityListScreen.class, MC.screen);
        assertEquals("minecraft:emerald", json("entity_modifications.json").getAsJsonObject("minecraft:zombie")
                .getAsJsonObject("curiosEquipment").get("necklace").getAsString());
    }

    @Test
    void aClickBelowTheDrawnItemsEquipsNothing() {
        // Re-initialising at height 100 leaves room for the slot row only, so the ring's items are
        // not drawn.
        MC.screen.init(MC, 427, 100); // room for one slot row and no item row
        clickText("ring");
        assertFalse(render().hasText("Gold Nugget"));
        // Clicking where an item row would be equips nothing, since only drawn items take clicks.
        click(160, 62);
        assertTrue(data.curiosEquipment.isEmpty());
    }

    @Test
    void eachSlotListsItsOwnItemsRemoveAndCancelOrEsc() throws Exception {
        clickText("head");
        // The head slot lists no items at all.
        assertFalse(render().hasText("(minecraft:"));
        clickText("ring");
        assertTrue(render().hasText("Gold Nugget (minecraft:gold_nugget)"));
        assertFalse(render().hasText("Emerald"));
        clickText("Gold Nugget (minecraft:gold_nugget)");
        // Remove takes the slot out of the map, which leaves it empty, and drops the equipped
        // mark.
        clickText("[移除]");
        assertTrue(data.curiosEquipment.isEmpty());
        assertFalse(render().hasText("[已装备]"));

        clickText("Gold Nugget (minecraft:gold_nugget)");
        clickText("Cancel");
        // Cancel goes back without saving, so no config file exists yet.
        assertNull(config("entity_modifications.json"));
        clickText("Curios");
        clickText("ring");
        clickText("Gold Nugget (minecraft:gold_nugget)");
        esc();
        assertInstanceOf(EntityListScreen.class, MC.screen);
        // Esc saves like Save and returns to the entity list.
        assertTrue(config("entity_modifications.json").contains("minecraft:gold_nugget"));
    }
}
