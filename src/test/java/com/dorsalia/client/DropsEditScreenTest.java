/*
 * Drives the drops screen for the zombie and its item and effect pickers. Item drops, experience
 * drops and killer effects are added with + Add, edited through row inputs and toggles, repicked
 * by clicking their name and deleted. Save writes entity_modifications.json, while Cancel writes
 * nothing. The helpers find controls by their drawn text: near picks the text on a given row by
 * closest height, clickNear clicks just inside it, and toggle clicks past a label at 6 pixels per
 * character. Tests open at 427 or 854 wide depending on which controls must be on screen.
 */
package com.dorsalia.client;

import static com.dorsalia.client.Ui.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dorsalia.client.gui.DropsEditScreen;
import com.dorsalia.client.gui.EffectPickerScreen;
import com.dorsalia.client.gui.EntityModifyScreen;
import com.dorsalia.data.EntityModificationData;
import com.dorsalia.data.EntityModificationData.DropEntry;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Job 17: the drops screen with its item and effect pickers. */
class DropsEditScreenTest {
    private EntityModificationData data;

    @BeforeEach
    void setUp() throws Exception {
        start();
    }

    private void open(int width, int height) {
        MC.guiWidth = width;
        MC.guiHeight = height;
        data = EntityModifyScreenTest.edit("zombie");
        clickText("Drops");
        assertInstanceOf(DropsEditScreen.class, MC.screen);
    }

    /** The drawn text starting with part nearest in height to the marker, so on its row. */
    private static DrawnText near(String marker, String part) {
        int y = find(marker).y();
        // Example: near("minecraft:iron_sword", "Count:") picks the Count input on that drop's
        // row, not one on another row.
        return render().texts().stream().filter(t -> t.text().startsWith(part))
                .min(Comparator.comparingInt(t -> Math.abs(t.y() - y))).orElseThrow();
    }

    private static void clickNear(String marker, String part) {
        DrawnText t = near(marker, part);
        click(t.x() + 2, t.y() + 4);
    }

    /** Clicks the value right of a toggle's label. */
    private static void toggle(String label) {
        DrawnText t = find(label + ":");
        // Worked case: Disable vanilla drops is 21 characters; with the colon that is 22 × 6 = 132
        // pixels, plus 10, so the click lands 142 pixels right of the label start.
        click(t.x() + 6 * (label.length() + 1) + 10, t.y() + 4);
    }

    @Test
    void pickersAddADropWithComponentsAKillerEffectAndExperienceThenSave() throws Exception {
        ItemStack shiny = new ItemStack(Items.DIAMOND);
        shiny.set(DataComponents.CUSTOM_NAME, Component.literal("Shiny"));
        MC.player.getInventory().add(shiny);
        open(427, 240);
        clickNear("Item Drops", "+ Add");
        // The inventory stack comes first in the picker, at y 48, shown under its custom name.
        DrawnText first = render().texts().stream().filter(t -> t.y() == 48).findFirst().orElseThrow();
        assertEquals("Shiny (minecraft:diamond)", first.text());
        click(first.x() + 2, first.y() + 4);
        DropEntry drop = data.customDrops.get(0);
        assertEquals("minecraft:diamond", drop.item);
        // The drop keeps the stack's components as NBT text, so the custom name is in it.
        assertTrue(TagParser.parseCompoundFully(drop.nbt).contains("minecraft:custom_name"), drop.nbt);
        // The NBT label takes this colour once the drop carries components.
        assertEquals(0xFF44FF44, near("minecraft:diamond", "NBT").color());

        clickNear("Killer Effects", "+ Add");
        // The effect picker filters by the typed text.
        type("stren");
        clickText("Strength (minecraft:strength)");
        assertEquals("minecraft:strength", data.killerEffects.get(0).effect);
        find("Strength");
        clickNear("Experience Drops", "+ Add");
        // A new experience drop starts at amount 1-1.
        find("Amount: 1-1");
        toggle("Disable vanilla drops");
        assertEquals(Boolean.TRUE, data.disableVanillaDrops);

        clickText("Save");
        assertInstanceOf(EntityModifyScreen.class, MC.screen);
        JsonObject saved = json("entity_modifications.json").getAsJsonObject("minecraft:zombie");
        // The NBT text is saved exactly as it was picked.
        assertEquals(drop.nbt, saved.getAsJsonArray("customDrops").get(0).getAsJsonObject().get("nbt").getAsString());
        assertTrue(saved.get("disableVanillaDrops").getAsBoolean());
    }

    @Test
    void longNbtOpensWholeInTheInputAndEnterKeepsIt() {
        ItemStack gem = new ItemStack(Items.EMERALD);
        gem.set(DataComponents.MAX_STACK_SIZE, 7);
        gem.set(DataComponents.CUSTOM_NAME, Component.literal("Lucky Gem"));
        MC.player.getInventory().add(gem);
        open(854, 480);
        clickNear("Item Drops", "+ Add");
        clickText("Lucky Gem (minecraft:emerald)");
        String nbt = data.customDrops.get(0).nbt;
        // The NBT is over 32 characters, and the edit box opened by clicking the label must still
        // hold all of it.
        assertTrue(nbt.length() > 32, nbt);
        clickNear("minecraft:emerald", "NBT");
        assertEquals(nbt, ((EditBox) MC.screen.getFocused()).getValue());
        key(GLFW.GLFW_KEY_ENTER);
        // Enter on an unchanged box writes back the same text.
        assertEquals(nbt, data.customDrops.get(0).nbt);
    }

    @Test
    void dropRowInputsTogglesRepickAndDelete() {
        // At 427 wide the NBT box (x 462) and Delete (x 504) lie past the right edge: see the report.
        open(854, 480);
        clickNear("Item Drops", "+ Add");
        type("iron");
        clickText("(minecraft:iron_sword)");
        DropEntry drop = data.customDrops.get(0);
        // A plain picked item gets no NBT, so nbt stays null.
        assertNull(drop.nbt);

        clickNear("minecraft:iron_sword", "Count:");
        enter("2-5");
        clickNear("minecraft:iron_sword", "Count:");
        enter("many");
        // An unreadable count like many is ignored, so 2-5 stays.
        assertEquals(List.of(2, 5), List.of(drop.countMin, drop.countMax));
        clickNear("minecraft:iron_sword", "Chance:");
        enter("25%");
        // A percent sign means a share of 100, so 25% is 0.25, while a plain 0.5 is taken as it
        // is.
        assertEquals(0.25, drop.chance, 1e-9);
        clickNear("minecraft:iron_sword", "Chance:");
        enter("0.5");
        assertEquals(0.5, drop.chance, 1e-9);
        clickNear("minecraft:iron_sword", "Looting");
        clickNear("minecraft:iron_sword", "Luck");
        assertTrue(drop.lootingAffected && drop.luckAffected);

        clickNear("minecraft:iron_sword", "NBT");
        enter("{\"minecraft:damage\":5}");
        // NBT typed into the box is stored as typed, and the screen stays open.
        assertEquals("{\"minecraft:damage\":5}", drop.nbt);
        assertInstanceOf(DropsEditScreen.class, MC.screen);

        clickNear("minecraft:iron_sword", "Iron Sword");
        type("gold");
        clickText("(minecraft:gold_nugget)");
        assertEquals("minecraft:gold_nugget", drop.item);
        // Repicking replaces the item in the same entry instead of adding a second drop.
        assertEquals(1, data.customDrops.size());
        clickNear("minecraft:gold_nugget", "Delete");
        assertTrue(data.customDrops.isEmpty());
    }

    @Test
    void experienceAndKillerRowInputsRepickAndDelete() {
        open(427, 240);
        clickNear("Experience Drops", "+ Add");
        EntityModificationData.ExpDropEntry exp = data.customExpDrops.get(0);
        clickNear("Experience Drops", "Amount:");
        enter("5-10");
        assertEquals(List.of(5, 10), List.of(exp.amountMin, exp.amountMax));
        clickNear("Amount:", "Chance:");
        enter("150");
        // 150 ends up as 1.0, the top of the chance range.
        assertEquals(1.0, exp.chance, 1e-9);
        clickNear("Amount:", "Luck");
        assertTrue(exp.luckAffected);

        clickNear("Killer Effects", "+ Add");
        clickText("(minecraft:slowness)");
        EntityModificationData.KillerEffectEntry killer = data.killerEffects.get(0);
        clickNear("Slowness", "Duration:");
        enter("0");
        // A duration of 0 is raised to the minimum of 1 second.
        assertEquals(1, killer.durationSeconds);
        clickNear("Slowness", "Level:");
        enter("3");
        // The level is shown counting from 1 and stored as an amplifier, so 3 becomes 2.
        assertEquals(2, killer.amplifier);
        find("Level: 3");
        clickText("Slowness");
        clickText("(minecraft:speed)");
        // Repicking the effect replaces it in place, so the list still holds only one entry.
        assertEquals(List.of("minecraft:speed"), data.killerEffects.stream().map(k -> k.effect).toList());

        clickNear("Speed", "Delete");
        assertTrue(data.killerEffects.isEmpty());
        clickNear("Amount:", "Delete");
        assertTrue(data.customExpDrops.isEmpty());
    }

    @Test
    void vanillaTogglesCycleResetClearsAndCancelDoesNotSave() throws Exception {
        open(427, 240);
        toggle("Disable vanilla experience");
        assertEquals(Boolean.TRUE, data.disableVanillaExp);
        toggle("Disable vanilla experience");
        assertEquals(Boolean.FALSE, data.disableVanillaExp);
        near("Disable vanilla experience:", "No");
        toggle("Disable vanilla experience");
        // The toggle cycles unset, TRUE, FALSE (shown as No) and back to unset.
        assertNull(data.disableVanillaExp);
        toggle("Disable vanilla drops");
        clickNear("Experience Drops", "+ Add");

        clickText("Reset");
        assertNull(data.disableVanillaDrops);
        assertTrue(data.customExpDrops.isEmpty());
        // Reset clears the vanilla toggles and the drops added on the screen.
        assertFalse(render().hasText("Amount:"));
        clickNear("Experience Drops", "+ Add");
        clickText("Cancel");
        assertInstanceOf(EntityModifyScreen.class, MC.screen);
        // Cancel leaves no config file, so nothing was saved.
        assertNull(config("entity_modifications.json"));
    }

    @Test
    void aSmoothWheelScrollsTheListByPartOfANotch() {
        open(427, 120);
        int y = find("Experience Drops").y();
        scroll(100, 70, -0.5);
        // Half a notch on the wheel moves the rows up by 6 pixels.
        assertEquals(y - 6, find("Experience Drops").y());
    }

    @Test
    void pickersSearchScrollAndCancel() {
        open(427, 240);
        clickNear("Item Drops", "+ Add");
        type("minecraft:gold");
        // The search matches ids, so minecraft:gold leaves only the gold nugget among the picker
        // rows.
        assertEquals(List.of("Gold Nugget (minecraft:gold_nugget)"),
                render().texts().stream().map(DrawnText::text).filter(s -> s.endsWith(")")).toList());
        esc();
        clickNear("Item Drops", "+ Add");
        scroll(100, 100, -10);
        List<DrawnText> rows = render().texts().stream().filter(t -> t.text().endsWith(")")).toList();
        // Ten notches down reach the end of the list; its last row is remembered for later.
        DrawnText last = rows.get(rows.size() - 1);
        clickText("Cancel");
        // Cancelling the picker adds no drop.
        assertTrue(data.customDrops.isEmpty());
        clickNear("Item Drops", "+ Add");
        scroll(100, 100, -10);
        // The same scroll puts the same row in the same place, so this click picks the item that
        // row showed.
        click(last.x() + 2, last.y() + 4);
        assertEquals("(" + data.customDrops.get(0).item + ")", last.text().substring(last.text().indexOf('(')));

        clickNear("Killer Effects", "+ Add");
        assertInstanceOf(EffectPickerScreen.class, MC.screen);
        type("minecraft:wi");
        assertTrue(render().hasText("Wither (minecraft:wither)"));
        // The effect search also matches ids, which leaves speed out.
        assertFalse(render().hasText("(minecraft:speed)"));
        esc();
        clickNear("Killer Effects", "+ Add");
        clickText("Cancel");
        assertTrue(data.killerEffects.isEmpty());
    }
}
