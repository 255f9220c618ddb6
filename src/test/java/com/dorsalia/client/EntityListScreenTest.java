/*
 * Tests the entity list screen the way a player drives it, through Ui's helpers. Each test starts
 * a fresh client and uses the item to open the list. It then clicks drawn texts, types, wheels and
 * checks what render draws. The private helpers turn drawn texts into row ids: rows reads the ids
 * of the rows drawn now, allRows adds what one wheel notch down reveals and wheels back up, choose
 * opens a dropdown and picks an option, and previewed returns the single entity the preview draws.
 */
package com.dorsalia.client;

import static com.dorsalia.client.Ui.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dorsalia.client.gui.ConfigProfileScreen;
import com.dorsalia.client.gui.CuriosSelectScreen;
import com.dorsalia.client.gui.EntityListScreen;
import com.dorsalia.client.gui.EntityModifyScreen;
import com.dorsalia.client.gui.GlobalMultiplierScreen;
import com.dorsalia.item.ModItems;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnEntity;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 13 and 14: the item opens the entity list; search, filters, sorts, preview, buttons. */
class EntityListScreenTest {
    /**
     * The twelve ids the list holds in its default name order; the first nine form the first page,
     * and the 全部 filter gives all twelve.
     */
    private static final List<String> BY_NAME = List.of("arrow", "cod", "cow", "experience_orb", "item",
            "lightning_bolt", "minecart", "oak_boat", "player", "wither", "wolf", "zombie");

    @BeforeEach
    void setUp() throws Exception {
        // Resets the test config, closes any screen and sets a 427 x 240 window with a new client
        // level and player, so no test starts from another test's state.
        start();
    }

    /** Paths of the list rows drawn, "Name (minecraft:path)", top to bottom. */
    private static List<String> rows() {
        List<String> ids = new ArrayList<>();
        for (var t : render().texts()) {
            // The id lies after the last " (minecraft:", which is 12 characters long, and before
            // the closing bracket, so "Wolf (minecraft:wolf)" gives "wolf"; open > 0 needs a name
            // in front, and x 5 keeps only texts in the list column.
            int open = t.text().lastIndexOf(" (minecraft:");
            if (open > 0 && t.x() == 5) ids.add(t.text().substring(open + 12, t.text().length() - 1));
        }
        return ids;
    }

    /** Every row of the list: the first page, then what one notch of the wheel brings in. */
    private static List<String> allRows() {
        List<String> all = new ArrayList<>(rows());
        // One notch down at (100, 100) brings in the rows past the first page; the tests rely on
        // one notch being enough to reach the last row.
        scroll(100, 100, -1);
        for (String id : rows()) if (!all.contains(id)) all.add(id);
        // Wheels back up so later clicks find the first page drawn again.
        scroll(100, 100, 1);
        return all;
    }

    /** Opens a dropdown and clicks an option, wheeling the open list (8 rows shown) if needed. */
    private static void choose(String header, String option) {
        clickText(header);
        // The open dropdown shows eight rows, so an option that is not drawn is sought two notches
        // up at the header's x, and then, if still missing, two notches down.
        if (!render().hasText(option)) scroll(find(header).x(), 60, 2);
        if (!render().hasText(option)) scroll(find(header).x(), 60, -2);
        clickText(option);
    }

    private static DrawnEntity previewed() {
        List<DrawnEntity> drawn = render().entities();
        // Fails unless exactly one entity is drawn, which is the selected type's preview.
        assertEquals(1, drawn.size());
        return drawn.get(0);
    }

    @Test
    void usingTheItemOnTheClientOpensTheEntityList() {
        ServerLevel server = new ServerLevel();
        // Used on a server level, the item reports SUCCESS yet opens no screen; only useItem,
        // which runs on the client level, opens the list.
        assertEquals(InteractionResult.SUCCESS, ModItems.ENTITY_MODIFIER_ITEM.get()
                .use(server, new Player(EntityType.PLAYER, server), InteractionHand.MAIN_HAND));
        assertNull(MC.screen);

        useItem();
        assertInstanceOf(EntityListScreen.class, MC.screen);
        assertEquals(BY_NAME.subList(0, 9), rows());
        find("Edit");
        // The preview area's prompt, drawn while no row is selected.
        find("选择实体以预览");
    }

    @Test
    void searchSelectPreviewZoomAndEdit() {
        useItem();
        // Upper case and the namespace still match, so the search compares against the full id
        // regardless of case.
        type("MINECRAFT:WOL");
        assertEquals(List.of("wolf"), rows());
        clickText("(minecraft:wolf)");
        DrawnEntity wolf = previewed();
        assertSame(EntityType.WOLF, wolf.entity().getType());
        find("100%");

        // One notch up over the preview at x 350 zooms one step, from 100% to 115%.
        scroll(350, 100, 1);
        find("115%");
        assertTrue(previewed().scale() > wolf.scale());

        clickText("Edit");
        assertInstanceOf(EntityModifyScreen.class, MC.screen);
        find("修改: Wolf");
        // Cancel returns to the list with both the search and the selection kept.
        clickText("Cancel");
        assertInstanceOf(EntityListScreen.class, MC.screen);
        assertEquals(List.of("wolf"), rows());
        assertSame(EntityType.WOLF, previewed().entity().getType());
    }

    @Test
    void eachFilterKeepsItsKindOfEntity() {
        useItem();
        Map<String, List<String>> expected = new LinkedHashMap<>();
        expected.put("全体生物", List.of("cod", "cow", "player", "wither", "wolf", "zombie"));
        expected.put("敌对生物", List.of("wither", "zombie"));
        expected.put("BOSS级", List.of("wither"));
        expected.put("中立生物", List.of("wolf"));
        expected.put("友好生物", List.of("cod", "cow"));
        expected.put("水生生物", List.of("cod"));
        expected.put("投射物", List.of("arrow"));
        expected.put("载具", List.of("minecart", "oak_boat"));
        expected.put("掉落物", List.of("item"));
        expected.put("经验球", List.of("experience_orb"));
        expected.put("其他", List.of("lightning_bolt"));
        expected.put("全部", BY_NAME);
        // find falls back to containment, so choose can click the header by "筛选:" whatever filter
        // it currently shows; after each pick the header reads 筛选: followed by the label.
        expected.forEach((label, ids) -> {
            choose("筛选:", label);
            assertEquals(ids, allRows(), label);
            find("筛选: " + label);
        });
        // The options lie over the list: picking one must not also select the row beneath.
        find("选择实体以预览");
    }

    @Test
    void eachSortOrdersTheList() {
        useItem();
        choose("排序:", "实体类型");
        // Sorting by type groups the ids by kind in the order of the filter options: hostile
        // wither and zombie, neutral wolf, friendly cod and cow, then player, arrow, the vehicles,
        // item, the orb and the bolt.
        assertEquals(List.of("wither", "zombie", "wolf", "cod", "cow", "player", "arrow", "minecart", "oak_boat",
                "item", "experience_orb", "lightning_bolt"), allRows());
        for (String sort : List.of("注册名", "模组来源", "名称")) {
            // Switching to type order first makes each later choice a real change away from it;
            // all three of these sorts give the name order for these types.
            choose("排序:", "实体类型");
            choose("排序:", sort);
            assertEquals(BY_NAME, allRows(), sort);
        }
        // The search, filter and sort survive a visit to another screen.
        choose("筛选:", "全体生物");
        choose("排序:", "实体类型");
        type("w");
        clickText("Multipliers");
        esc();
        // After the round trip through the multiplier screen, only living types containing w
        // remain, in type order: wither, wolf, then cow.
        assertEquals(List.of("wither", "wolf", "cow"), rows());
    }

    @Test
    void previewOfScrolledRowsZoomLimitsNameSearchAndNonLivingTypes() {
        useItem();
        // zombie is the last row and is drawn only after one notch down.
        scroll(100, 100, -1);
        clickText("(minecraft:zombie)");
        assertSame(EntityType.ZOMBIE, previewed().entity().getType());
        // Thirty notches up stop at 500% and forty notches down stop at 20%.
        for (int i = 0; i < 30; i++) scroll(350, 100, 1);
        find("500%");
        for (int i = 0; i < 40; i++) scroll(350, 100, -1);
        find("20%");

        // A name-only match; a type that is not living shows why it has no model.
        clickText("Search...");
        // "Oak B" matches the display name Oak Boat but not the id oak_boat.
        type("Oak B");
        clickText("(minecraft:oak_boat)");
        GuiGraphicsExtractor g = render();
        assertTrue(g.entities().isEmpty());
        assertTrue(g.hasText("非生物实体: Boat"), g.texts().toString());
        // A new selection restarts the zoom at 100%, although it was left at 20% above.
        find("100%");
    }

    @Test
    void buttonsOpenTheirScreensAndNeedASelectionForEditAndCurios() {
        useItem();
        // Without a selected row, Edit and Curios do nothing, and the same list instance stays
        // open.
        Screen list = MC.screen;
        clickText("Edit");
        assertSame(list, MC.screen);
        clickText("Curios");
        assertSame(list, MC.screen);

        clickText("Multipliers");
        assertInstanceOf(GlobalMultiplierScreen.class, MC.screen);
        esc();
        clickText("Profiles");
        assertInstanceOf(ConfigProfileScreen.class, MC.screen);
        esc();
        // Escape from either screen comes back to this same list instance.
        assertSame(list, MC.screen);

        clickText("(minecraft:cow)");
        clickText("Curios");
        assertInstanceOf(CuriosSelectScreen.class, MC.screen);
        // The curios screen names the type that was selected in the list.
        find("Curios饰品 - minecraft:cow");
        esc();
        clickText("Close");
        assertNull(MC.screen);
    }
}
