/*
 * Base for screens that pick one entry from a list. A subclass constructor fills allEntries; init
 * adds a search box and a Cancel button, then refresh filters allEntries into shownEntries.
 * Rendering draws the visible window of shownEntries starting at scrollOffset. mouseClicked maps a
 * click's y back to the same row, passes that entry's value to onPick and returns to the parent.
 * Search text and scroll live in fields, so a re-init keeps both.
 */
package com.dorsalia.client.gui;

import com.dorsalia.client.gui.search.JechCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 选择界面基类：搜索框 + 可滚动列表。点击一行即回调并返回上级界面，取消或 Esc 直接返回。
 */
@OnlyIn(Dist.CLIENT)
public abstract class PickerScreen<T> extends Screen {

    /**
     * List top, just below the search box, which starts at y 20 and is 16 px tall.
     */
    private static final int LIST_TOP = 42;
    private static final int ROW_HEIGHT = 20;

    /** One row: the value handed to onPick, its shown name and id, and its text colour. */
    protected record Entry<T>(T value, String name, String id, int color) { }

    private final Screen parent;
    private final Consumer<T> onPick;
    /**
     * Filled by subclass constructors; its order is the display order.
     */
    protected final List<Entry<T>> allEntries = new ArrayList<>();
    private List<Entry<T>> shownEntries = new ArrayList<>();
    private String searchText = "";
    private int scrollOffset = 0;

    protected PickerScreen(Screen parent, Component title, Consumer<T> onPick) {
        super(title);
        this.parent = parent;
        this.onPick = onPick;
    }

    @Override
    protected void init() {
        super.init();
        EditBox searchBox = new EditBox(this.font, 10, 20, this.width - 20, 16, Component.translatable("screen.entity_modifier.picker.search"));
        searchBox.setHint(Component.translatable("screen.entity_modifier.picker.search"));
        searchBox.setValue(searchText);
        searchBox.setResponder(text -> {
            searchText = text;
            // New search text starts the list from the top.
            scrollOffset = 0;
            refresh();
        });
        addRenderableWidget(searchBox);
        setInitialFocus(searchBox);

        addRenderableWidget(Button.builder(Component.translatable("screen.entity_modifier.cancel"), b -> onClose())
                .pos(this.width / 2 - 50, this.height - 26).size(100, 20).build());
        refresh();
    }

    private void refresh() {
        List<Entry<T>> result = new ArrayList<>();
        for (Entry<T> e : allEntries) {
            if (JechCompat.matches(e.name(), searchText) || JechCompat.matches(e.id(), searchText)) {
                result.add(e);
            }
        }
        shownEntries = result;
        // Keeps the offset in range for the new list: 30 shown entries with 8 visible rows allow
        // at most 22, and fewer entries than rows allow only 0.
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
    }

    /**
     * Rows fill the band from LIST_TOP to 30 px above the bottom. For a height of 240 that is
     * (240 - 42 - 30) / 20 = 8 rows.
     */
    private int visibleRows() {
        return (this.height - LIST_TOP - 30) / ROW_HEIGHT;
    }

    private int maxScroll() {
        return Math.max(0, shownEntries.size() - visibleRows());
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, this.height, 0xDD000000);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(this.font, this.title.getString(), this.width / 2, 6, 0xFFFFFFFF);

        int rows = visibleRows();
        graphics.fill(10, LIST_TOP, this.width - 10, LIST_TOP + rows * ROW_HEIGHT, 0x30000000);
        for (int i = 0; i < rows; i++) {
            int idx = scrollOffset + i;
            // Stops early when the list runs out before the visible rows do.
            if (idx >= shownEntries.size()) break;
            int y = LIST_TOP + i * ROW_HEIGHT;
            // Hover uses the same bounds as the click test, so the highlighted row is the one a
            // click picks.
            if (mouseX >= 10 && mouseX < this.width - 10 && mouseY >= y && mouseY < y + ROW_HEIGHT) {
                graphics.fill(10, y, this.width - 10, y + ROW_HEIGHT, 0x40FFFFFF);
            }
            drawRow(graphics, shownEntries.get(idx), y);
        }
    }

    /** Draws one row's contents at its top edge y. */
    protected void drawRow(GuiGraphicsExtractor graphics, Entry<T> e, int y) {
        graphics.text(this.font, e.name() + " (" + e.id() + ")", 14, y + 6, e.color());
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
        // The search box and the Cancel button get the click first.
        if (super.mouseClicked(event, isDoubleClick)) return true;
        double mouseX = event.x(), mouseY = event.y();
        if (mouseX < 10 || mouseX >= this.width - 10 || mouseY < LIST_TOP) return false;
        // The cast comes before the division: for mouseY 85, (85 - 42) / 20 = 2, the third visible
        // row.
        int row = (int) (mouseY - LIST_TOP) / ROW_HEIGHT;
        int idx = scrollOffset + row;
        // Clicks below the last visible row or past the end of the list are not consumed.
        if (row >= visibleRows() || idx >= shownEntries.size()) return false;
        // The callback only changes the parent's data, so this screen returns to the parent
        // itself, whose init then shows the new entry.
        onPick.accept(shownEntries.get(idx).value());
        minecraft.setScreen(parent);
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Three rows per whole notch.
        scrollOffset -= (int) (scrollY * 3);
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
        // Scrolling is always consumed, even at either end.
        return true;
    }

    @Override
    public void onClose() {
        // Esc and Cancel both end here, so leaving without a pick returns to the parent without
        // calling onPick.
        minecraft.setScreen(parent);
    }
}
