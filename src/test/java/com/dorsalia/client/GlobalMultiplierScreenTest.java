/*
 * Tests the global multiplier screen, which setUp opens from the entity list. setUp also keeps the
 * manager's data object, so tests can check edits in it as they are made. The screen has a
 * multiplier tab with one value per attribute id, read as 1.0 when unset. A Fluctuation tab holds
 * a lower and an upper bound, typed as percentages and stored as fractions. Save writes
 * global_attribute_multipliers.json, while Cancel, or Escape after a Reset, leaves the saved data
 * as it was.
 */
package com.dorsalia.client;

import static com.dorsalia.client.Ui.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dorsalia.client.gui.EntityListScreen;
import com.dorsalia.client.gui.GlobalMultiplierScreen;
import com.dorsalia.data.GlobalMultiplierData;
import com.dorsalia.data.GlobalMultiplierManager;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 18: the global multiplier screen. */
class GlobalMultiplierScreenTest {
    private GlobalMultiplierData data;

    @BeforeEach
    void setUp() throws Exception {
        start();
        useItem();
        clickText("Multipliers");
        assertInstanceOf(GlobalMultiplierScreen.class, MC.screen);
        data = GlobalMultiplierManager.getData();
    }

    /** Clicks a row at x: 152 the value or lower bound, 282 the upper bound, 312 / 402 [重置]. */
    private static void clickRow(String label, int x) {
        // Clicking 4 pixels below the label's top lands inside the row.
        click(x, scrollTo(label + ":").y() + 4);
    }

    private static String shown(String label, int x) {
        int y = scrollTo(label + ":").y();
        return render().texts().stream().filter(t -> t.x() == x && t.y() == y).findFirst().orElseThrow().text();
    }

    @Test
    void multiplierAndFluctuationEditsSave() throws Exception {
        clickRow("最大血量", 152);
        enter("2");
        assertEquals("2.0", shown("最大血量", 150));
        clickText("Fluctuation");
        clickRow("护甲值", 152);
        enter("80");
        clickRow("护甲值", 282);
        // A trailing percent sign is accepted, so 80 and 120% become the range 0.8 to 1.2.
        enter("120%");
        assertEquals("下限 80%", shown("护甲值", 150));
        assertEquals("上限 120%", shown("护甲值", 280));

        clickText("Save");
        assertInstanceOf(EntityListScreen.class, MC.screen);
        JsonObject saved = json("global_attribute_multipliers.json");
        assertEquals(2.0, saved.getAsJsonObject("multipliers").get("minecraft:max_health").getAsDouble());
        JsonObject armor = saved.getAsJsonObject("fluctuations").getAsJsonObject("minecraft:armor");
        // Bounds are saved as fractions, so 80% is stored as 0.8.
        assertEquals(0.8, armor.get("min").getAsDouble(), 1e-9);
        assertEquals(1.2, armor.get("max").getAsDouble(), 1e-9);

        // Reopening the screen, pressing Reset and leaving by Escape leaves the saved multiplier
        // and range untouched.
        clickText("Multipliers");
        clickText("Reset");
        esc();
        assertEquals(2.0, GlobalMultiplierManager.getData().getMultiplier("minecraft:max_health"));
        assertEquals(0.8, GlobalMultiplierManager.getData().getFluctuation("minecraft:armor").min, 1e-9);
    }

    @Test
    void multiplierInputRulesRowResetResetAllAndCancel() throws Exception {
        clickRow("缩放比例", 152);
        // A negative multiplier is clamped to 0.0, text that does not parse keeps it, and an empty
        // entry removes the key, shown as 默认 (1.0).
        enter("-3");
        assertEquals(0.0, data.getMultiplier("minecraft:scale"));
        clickRow("缩放比例", 152);
        enter("big");
        assertEquals(0.0, data.getMultiplier("minecraft:scale"));
        clickRow("缩放比例", 152);
        enter("");
        assertFalse(data.multipliers.containsKey("minecraft:scale"));
        assertEquals("默认 (1.0)", shown("缩放比例", 150));

        clickRow("攻击伤害", 152);
        enter("3");
        clickRow("护甲值", 152);
        enter("4");
        // Resetting one row returns attack_damage to 1.0 and leaves armor at 4.0.
        clickRow("攻击伤害", 312);
        assertEquals(1.0, data.getMultiplier("minecraft:attack_damage"));
        assertEquals(4.0, data.getMultiplier("minecraft:armor"));
        clickText("Reset");
        assertFalse(data.hasAnyModification());
        clickRow("护甲值", 152);
        enter("4");
        // Cancel drops the unsaved 4 and writes no file.
        clickText("Cancel");
        assertInstanceOf(EntityListScreen.class, MC.screen);
        assertFalse(GlobalMultiplierManager.getData().hasAnyModification());
        assertNull(config("global_attribute_multipliers.json"));
    }

    @Test
    void fluctuationBoundsClampKeepTheOtherBoundAndReset() {
        clickText("Fluctuation");
        clickRow("移动速度", 152);
        // Bounds are clamped: 0 gives a lower bound of 0.01 and 5000 an upper bound of 10.0;
        // emptying the lower bound sets it to 1.0 and keeps the upper one.
        enter("0");
        clickRow("移动速度", 282);
        enter("5000");
        GlobalMultiplierData.FluctuationRange range = data.getFluctuation("minecraft:movement_speed");
        assertEquals(0.01, range.min, 1e-9);
        assertEquals(10.0, range.max, 1e-9);
        clickRow("移动速度", 152);
        enter("");
        assertEquals(1.0, data.getFluctuation("minecraft:movement_speed").min, 1e-9);
        assertEquals(10.0, data.getFluctuation("minecraft:movement_speed").max, 1e-9);

        clickRow("缩放比例", 152);
        // A lower bound of 150 with no upper bound set yields the range 1.0 to 1.5, and the upper
        // box then opens holding 150.
        enter("150");
        range = data.getFluctuation("minecraft:scale");
        assertEquals(1.0, range.min, 1e-9);
        assertEquals(1.5, range.max, 1e-9);
        clickRow("缩放比例", 282);
        find("150");
        esc();
        // The fluctuation reset at x 402 removes the range, which is then shown as a default of
        // 100%.
        clickRow("缩放比例", 402);
        assertNull(data.getFluctuation("minecraft:scale"));
        assertEquals("下限 默认(100%)", shown("缩放比例", 150));
    }
}
