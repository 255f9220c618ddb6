/*
 * Drives the advanced effects screen through the Ui helpers. open sets the GUI size, opens the
 * zombie's modify screen and clicks through to the effects list. Clicking a row's status column
 * toggles the effect. Clicking its parameter column asks for each parameter in turn through a
 * TextInputScreen, and closing writes entity_modifications.json. The tests check the live
 * EntityModificationData and, where it was saved, the JSON file.
 */
package com.dorsalia.client;

import static com.dorsalia.client.Ui.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dorsalia.client.gui.AdvancedEffectsScreen;
import com.dorsalia.client.gui.EntityModifyScreen;
import com.dorsalia.client.gui.TextInputScreen;
import com.dorsalia.data.EntityModificationData;
import com.dorsalia.data.EntityModificationData.AdvancedEffectData;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 16: the advanced effects screen. */
class AdvancedEffectsScreenTest {
    private EntityModificationData data;

    @BeforeEach
    void setUp() throws Exception {
        start();
    }

    /** The parameter column lies at x 245..width-205, empty at 427 wide: see the report. */
    private void open(int width, int height) {
        MC.guiWidth = width;
        MC.guiHeight = height;
        data = EntityModifyScreenTest.edit("zombie");
        clickText("进阶效果");
        assertInstanceOf(AdvancedEffectsScreen.class, MC.screen);
    }

    /** Clicks an effect's row at x: 182 its status, 252 its parameters. */
    private static void clickRow(String name, int x) {
        // scrollTo brings the row into view first; adding 4 to its text y puts the click inside
        // the row.
        click(x, scrollTo(name).y() + 4);
    }

    @Test
    void toggleAndEditParametersOneAfterAnotherThenCloseSaves() throws Exception {
        open(854, 480);
        clickRow("吸血", 182);
        AdvancedEffectData lifesteal = data.advancedEffects.get("lifesteal");
        assertTrue(lifesteal.enabled);
        // Enabling fills in the default parameters, with ratio as a float and fixed as a double.
        assertEquals(Map.of("ratio", 0.1f, "fixed", 0.0), lifesteal.params);
        find("[已启用]");
        find("ratio=0.1, fixed=0.0");

        clickRow("暴击几率", 252);
        find("触发概率(0-1)");
        // Each enter answers one prompt; after the last prompt the screen returns to the effect
        // list.
        enter("0.5");
        find("伤害倍率");
        enter("3");
        assertInstanceOf(AdvancedEffectsScreen.class, MC.screen);
        AdvancedEffectData crit = data.advancedEffects.get("critical_hit");
        assertTrue(crit.enabled);
        // Entered numbers are stored as floats here, so 3 becomes 3.0f.
        assertEquals(Map.of("chance", 0.5f, "multiplier", 3.0f), crit.params);

        clickText("Close");
        assertInstanceOf(EntityModifyScreen.class, MC.screen);
        JsonObject saved = json("entity_modifications.json").getAsJsonObject("minecraft:zombie")
                .getAsJsonObject("advancedEffects");
        assertEquals(0.5, saved.getAsJsonObject("critical_hit").getAsJsonObject("params").get("chance").getAsDouble());
        assertTrue(saved.getAsJsonObject("lifesteal").get("enabled").getAsBoolean());
    }

    @Test
    void parametersParseByTypeAndCancelKeepsTheRest() throws Exception {
        open(854, 480);
        clickRow("血量阈值转阶段", 252);
        enter("0.6, 0.3");
        // A value that does not parse as a number is kept as the raw string.
        enter("lots");
        assertInstanceOf(TextInputScreen.class, MC.screen);
        // Esc at the third prompt cancels only that prompt: speed_bonus keeps its default 0.2,
        // while the two values already entered stay.
        esc();
        Map<String, Object> phase = data.advancedEffects.get("phase_transition").params;
        assertEquals(List.of(0.6f, 0.3f), phase.get("thresholds"));
        assertEquals("lots", phase.get("attack_bonus"));
        assertEquals(0.2f, phase.get("speed_bonus"));

        clickRow("死亡爆炸", 252);
        enter("");
        enter("TRUE");
        Map<String, Object> explode = data.advancedEffects.get("death_explode").params;
        assertTrue(explode.containsKey("power"));
        // An empty answer stores the key with a null value rather than removing the key.
        assertNull(explode.get("power"));
        assertEquals(Boolean.TRUE, explode.get("on_fire"));

        // A second toggle disables and keeps the parameters; Esc saves too.
        clickRow("死亡爆炸", 182);
        assertFalse(data.advancedEffects.get("death_explode").enabled);
        assertEquals(Boolean.TRUE, explode.get("on_fire"));
        esc();
        assertInstanceOf(EntityModifyScreen.class, MC.screen);
        // Esc saved, so the config file now exists.
        assertNotNull(config("entity_modifications.json"));
    }

    @Test
    void scrolledRowsToggleTheEffectShown() {
        open(427, 240);
        // At 427 × 240, one notch down scrolls the first row, lifesteal, out of view.
        scroll(100, 100, -1);
        assertFalse(render().hasText("吸血"));
        click(182, find("多重打击").y() + 4);
        // x 20 also lies inside a row, so this click toggles execute as well.
        click(20, find("处决").y() + 4);
        // The keys keep the order in which the effects were toggled. That shows each click hit the
        // row drawn under it after the scroll.
        assertEquals(List.of("multi_strike", "execute"), List.copyOf(data.advancedEffects.keySet()));
    }
}
