/*
 * Tests the entity edit screen, which edit reaches from the entity list. edit also returns the
 * manager's modification data for the type, so a test can check each edit in it at once, before
 * any Save. Rows are found by scrollTo, which wheels until "label:" is drawn. clickRow then clicks
 * 4 pixels below that label in the value or reset column, and value reads the text drawn at x 150
 * on the same line. Save writes entity_modifications.json in the test config folder; Cancel writes
 * nothing.
 */
package com.dorsalia.client;

import static com.dorsalia.client.Ui.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dorsalia.client.gui.AdvancedEffectsScreen;
import com.dorsalia.client.gui.DropsEditScreen;
import com.dorsalia.client.gui.EntityListScreen;
import com.dorsalia.client.gui.EntityModifyScreen;
import com.dorsalia.data.EntityModificationData;
import com.dorsalia.data.EntityModificationManager;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 15: the entity edit screen. */
class EntityModifyScreenTest {
    @BeforeEach
    void setUp() throws Exception {
        start();
    }

    /** From the entity list: search the type, select its row, press Edit. */
    static EntityModificationData edit(String path) {
        // After a Cancel or Save the list is already open, so the item is used only when it is
        // not.
        if (!(MC.screen instanceof EntityListScreen)) useItem();
        // enter casts the focused element to an EditBox and empties it first, so this relies on
        // the list's search box having focus, and it replaces any earlier search.
        enter(path);
        clickText("(minecraft:" + path + ")");
        clickText("Edit");
        assertInstanceOf(EntityModifyScreen.class, MC.screen);
        // The tests read this object live, before Save, so it has to be the instance the screen
        // edits.
        return EntityModificationManager.getModification("minecraft:" + path);
    }

    /** Clicks a row at x: 152 its value (toggle or input box), 312 its [重置]. */
    private static void clickRow(String label, int x) {
        click(x, scrollTo(label + ":").y() + 4);
    }

    /** The value drawn at x 150 on a row. */
    private static String value(String label) {
        int y = scrollTo(label + ":").y();
        // orElseThrow fails the test when nothing is drawn at x 150 on that line.
        return render().texts().stream().filter(t -> t.x() == 150 && t.y() == y).findFirst().orElseThrow().text();
    }

    @Test
    void editsReachTheDataAndSaveWritesTheConfig() throws Exception {
        EntityModificationData data = edit("zombie");
        find("修改: Zombie");
        clickRow("无敌", 152);
        assertEquals("是", value("无敌"));
        // A text row opens a focused box, and enter commits its content.
        clickRow("自定义名称", 152);
        enter("Boss");
        clickRow("最大血量", 152);
        enter("40");
        assertEquals("Boss", value("自定义名称"));

        clickText("Save");
        assertInstanceOf(EntityListScreen.class, MC.screen);
        assertEquals(Boolean.TRUE, data.invulnerable);
        assertEquals("Boss", data.customName);
        assertEquals(40.0, data.maxHealth);
        // Saved under the full id, with maxHealth as a number and invulnerable as a boolean.
        JsonObject saved = json("entity_modifications.json").getAsJsonObject("minecraft:zombie");
        assertTrue(saved.get("invulnerable").getAsBoolean());
        assertEquals(40.0, saved.get("maxHealth").getAsDouble());
        assertEquals("Boss", saved.get("customName").getAsString());
    }

    @Test
    void togglesCycleAndInputsParseOrKeepTheOldValue() throws Exception {
        EntityModificationData data = edit("cow");
        // A toggle cycles from unset (默认) to true (是), then false (否), then back to unset.
        clickRow("静音", 152);
        assertEquals(Boolean.TRUE, data.silent);
        clickRow("静音", 152);
        assertEquals(Boolean.FALSE, data.silent);
        assertEquals("否", value("静音"));
        clickRow("静音", 152);
        assertNull(data.silent);
        assertEquals("默认", value("静音"));

        clickRow("缩放比例", 152);
        enter("1.5");
        clickRow("缩放比例", 152);
        // Input that does not parse keeps 1.5, and so does Escape out of the box; only an empty
        // entry clears the field to null.
        enter("abc");
        assertEquals(1.5f, data.scale);
        clickRow("缩放比例", 152);
        esc();
        assertEquals(1.5f, data.scale);
        clickRow("缩放比例", 152);
        enter("");
        assertNull(data.scale);
        clickRow("自定义名称", 152);
        enter("");
        assertNull(data.customName);

        // A change followed by Cancel leaves no config file behind.
        clickRow("发光", 152);
        clickText("Cancel");
        assertInstanceOf(EntityListScreen.class, MC.screen);
        assertNull(config("entity_modifications.json"));
    }

    @Test
    void aClickWhereAHiddenRowWouldLieChangesNothing() {
        EntityModificationData data = edit("zombie");
        assertFalse(render().hasText("可被捡起:"));
        click(152, 209); // row 8 lies under the bottom strip and is not drawn
        assertInstanceOf(EntityModifyScreen.class, MC.screen);
        assertNull(data.pickupable);
    }

    @Test
    void rowResetAndResetAll() {
        // At 427 wide the preview (x >= 299) takes the click meant for [重置] at x 310: see the report.
        MC.guiWidth = 854;
        MC.guiHeight = 480;
        EntityModificationData data = edit("wolf");
        clickRow("缩放比例", 152);
        enter("2");
        clickRow("护甲值", 152);
        enter("5");
        // Resetting one row clears only that field: scale goes back to null while armor keeps 5.0.
        clickRow("缩放比例", 312);
        assertNull(data.scale);
        assertEquals(5.0, data.armor);
        assertEquals("默认", value("缩放比例"));

        clickRow("发光", 152);
        // Reset clears every field, including the glow toggle set just before it.
        clickText("Reset");
        assertFalse(data.hasAnyModification());
        assertEquals("默认", value("护甲值"));
    }

    @Test
    void tabsFollowTheKindOfEntityAndOpenEffectsAndDrops() {
        EntityModificationData zombie = edit("zombie");
        // The section on the 进阶属性 tab follows the kind of entity: a mob section for zombie,
        // projectile for arrow, vehicle for minecart, item entity for item, and a notice of none
        // for lightning_bolt.
        clickText("进阶属性");
        find("--- Mob 属性 ---");
        clickRow("禁用AI", 152);
        assertEquals(Boolean.TRUE, zombie.noAi);
        clickText("进阶效果");
        assertInstanceOf(AdvancedEffectsScreen.class, MC.screen);
        // Closing the effects screen comes back to the edit screen, which shows the base rows
        // again.
        clickText("Close");
        find("无敌:");
        clickText("Drops");
        assertInstanceOf(DropsEditScreen.class, MC.screen);
        esc();
        find("无敌:");
        clickText("Cancel");

        EntityModificationData arrow = edit("arrow");
        // An arrow gets no Drops button.
        assertFalse(render().hasText("Drops"));
        clickText("进阶属性");
        find("--- 弹射物属性 ---");
        clickRow("穿透等级", 152);
        enter("3");
        // piercing is stored as an integer.
        assertEquals(3, arrow.piercing);
        clickText("Cancel");

        edit("minecart");
        clickText("进阶属性");
        find("--- 载具属性 ---");
        clickText("Cancel");
        edit("item");
        clickText("进阶属性");
        find("--- 物品实体属性 ---");
        clickText("Cancel");
        edit("lightning_bolt");
        clickText("进阶属性");
        find("该实体类型无进阶属性");
    }
}
