/*
 * Lets the player edit, per supported attribute, a global multiplier on one page and a min/max
 * fluctuation percentage on the other, changing the shared GlobalMultiplierData object in place.
 * Rendering and click handling walk the same rows with the same layout constants, so row
 * positions, hit boxes and the scroll limit must change together. Clicking a value opens a
 * TextInputScreen whose callbacks parse the text, write it into data and reopen this same
 * instance, so page and scrollOffset survive. The copy taken in the constructor is restored on
 * Cancel or Esc, while Save persists through GlobalMultiplierManager and returns to parent.
 */
package com.dorsalia.client.gui;

import com.dorsalia.data.GlobalMultiplierData;
import com.dorsalia.data.GlobalMultiplierManager;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 全局倍率 GUI（上下常驻按钮）
 * 顶部两个分页：倍率 / 浮动；非默认值标黄，可单独重置
 */
@OnlyIn(Dist.CLIENT)
public class GlobalMultiplierScreen extends Screen {

    /**
     * Screen that Save, Cancel and Esc return to.
     */
    private final Screen parent;
    /**
     * Edits on this screen write straight into this object. Only saveAndBack calls
     * GlobalMultiplierManager.save(); Cancel and Esc put back the values in saved.
     */
    private final GlobalMultiplierData data;
    /** The values when the screen opened. */
    private final GlobalMultiplierData saved = new GlobalMultiplierData();
    /**
     * Index of the first attribute shown; kept between 0 and the maxScroll worked out in
     * mouseScrolled, and shared by both pages.
     */
    private int scrollOffset = 0;
    /** 当前分页："multiplier"=倍率，"fluctuation"=浮动 */
    private String page = "multiplier";

    public GlobalMultiplierScreen(Screen parent) {
        super(Component.translatable("screen.entity_modifier.global_multiplier"));
        this.parent = parent;
        this.data = GlobalMultiplierManager.getData();
        // The entries are put into saved's own maps, so putting new values into data later leaves
        // this snapshot as it was.
        saved.multipliers.putAll(data.multipliers);
        saved.fluctuations.putAll(data.fluctuations);
    }

    @Override
    protected void init() {
        super.init();

        int tabW = 80;
        int tabH = 16;
        addRenderableWidget(Button.builder(
                Component.translatable("screen.entity_modifier.global_multiplier.tab_multiplier"),
                b -> switchPage("multiplier"))
            .pos(5, 4).size(tabW, tabH).build());
        addRenderableWidget(Button.builder(
                Component.translatable("screen.entity_modifier.global_multiplier.tab_fluctuation"),
                b -> switchPage("fluctuation"))
            .pos(5 + tabW + 5, 4).size(tabW, tabH).build());

        // The bottom bar sits 26 pixels above the bottom edge; the rows stop 30 pixels above it so
        // they never run under these buttons.
        int btnY = this.height - 26;
        int btnW = 60;
        addRenderableWidget(Button.builder(Component.translatable("screen.entity_modifier.save"), b -> saveAndBack())
            .pos(5, btnY).size(btnW, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("screen.entity_modifier.reset"), b -> resetAll())
            .pos(5 + btnW + 5, btnY).size(btnW, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("screen.entity_modifier.cancel"), b -> onClose())
            .pos(5 + (btnW + 5) * 2, btnY).size(btnW, 20).build());
    }

    private void switchPage(String newPage) {
        // Only a real page change resets scrolling; clicking the tab that is already active keeps
        // the current position.
        if (!newPage.equals(page)) {
            page = newPage;
            scrollOffset = 0;
        }
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, this.height, 0xDD000000);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // super draws the widgets first, so the title, hint and rows below are drawn on top of
        // them.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(this.font, this.title.getString(), this.width / 2, 8, 0xFFFFFFFF);
        String hintKey = "multiplier".equals(page)
                ? "screen.entity_modifier.global_multiplier.hint"
                : "screen.entity_modifier.global_multiplier.fluctuation_hint";
        graphics.centeredText(this.font, Component.translatable(hintKey).getString(),
                this.width / 2, 24, 0xFFAAAAAA);

        // The fluctuation page draws its own rows and skips the multiplier layout below.
        if ("fluctuation".equals(page)) {
            renderFluctuationPage(graphics, mouseX, mouseY);
            return;
        }

        List<GlobalMultiplierData.AttributeDef> attrs = GlobalMultiplierData.SUPPORTED_ATTRIBUTES;
        int startY = 38;
        int fieldHeight = 22;
        int inputX = 150;
        int inputWidth = 150;

        // Row i shows attribute scrollOffset + i; the loop ends at the list end or when a row
        // would reach the bottom 30-pixel band. For height 240, row 6 ends at 192, within the
        // limit of 210, while row 7 would end at 214, so seven rows show.
        for (int i = 0; i < attrs.size(); i++) {
            int idx = scrollOffset + i;
            if (idx >= attrs.size()) break;
            var def = attrs.get(idx);
            int y = startY + i * fieldHeight;
            if (y + fieldHeight > this.height - 30) break;

            graphics.text(this.font, def.displayName + ":", 10, y + 5, 0xFFCCCCCC);

            double multiplier = data.getMultiplier(def.key);
            // The tolerance treats values such as 1.0000000001 as the default, showing the grey
            // label instead of the yellow number.
            boolean isDefault = Math.abs(multiplier - 1.0) < 1e-9;
            String val = isDefault ? "默认 (1.0)" : String.valueOf(multiplier);
            graphics.text(this.font, val, inputX, y + 5, isDefault ? 0xFF888888 : 0xFFFFFF44);

            graphics.outline(inputX - 3, y + 1, inputWidth, 16, 0x60FFFFFF);

            int resetBtnX = inputX + inputWidth + 10;
            graphics.text(this.font, "[重置]", resetBtnX, y + 5, 0xFFAAAAFF);
        }
    }

    /** 属性名 | 下限输入框 | 上限输入框 | 重置 */
    private void renderFluctuationPage(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        List<GlobalMultiplierData.AttributeDef> attrs = GlobalMultiplierData.SUPPORTED_ATTRIBUTES;
        int startY = 38;
        int fieldHeight = 22;
        int minX = 150;
        int maxX = 280;
        int boxWidth = 110;

        for (int i = 0; i < attrs.size(); i++) {
            int idx = scrollOffset + i;
            if (idx >= attrs.size()) break;
            var def = attrs.get(idx);
            int y = startY + i * fieldHeight;
            if (y + fieldHeight > this.height - 30) break;

            graphics.text(this.font, def.displayName + ":", 10, y + 5, 0xFFCCCCCC);

            var range = data.getFluctuation(def.key);
            // No stored range counts as default, and both bounds then show 100% in grey.
            boolean isDefault = range == null;
            int color = isDefault ? 0xFF888888 : 0xFFFFFF44;
            String minVal = isDefault ? "下限 默认(100%)" : "下限 " + formatPercent(range.min);
            String maxVal = isDefault ? "上限 默认(100%)" : "上限 " + formatPercent(range.max);

            graphics.text(this.font, minVal, minX, y + 5, color);
            graphics.outline(minX - 3, y + 1, boxWidth, 16, 0x60FFFFFF);

            graphics.text(this.font, maxVal, maxX, y + 5, color);
            graphics.outline(maxX - 3, y + 1, boxWidth, 16, 0x60FFFFFF);

            int resetBtnX = maxX + boxWidth + 10;
            graphics.text(this.font, "[重置]", resetBtnX, y + 5, 0xFFAAAAFF);
        }
    }

    /**
     * Shows a factor as a percentage, dropping decimals when within 0.01 of a whole number: 1.25
     * gives "125%" and 0.755 gives "75.5%".
     */
    private static String formatPercent(double factor) {
        double percent = factor * 100;
        if (Math.abs(percent - Math.round(percent)) < 0.01) {
            return Math.round(percent) + "%";
        }
        return String.format("%.1f%%", percent);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        // Widgets get the click first, so the tab and bottom buttons win over any row hit box
        // beneath them.
        if (super.mouseClicked(event, isDoubleClick)) return true;

        if ("fluctuation".equals(page)) {
            return handleFluctuationClick(mouseX, mouseY);
        }

        List<GlobalMultiplierData.AttributeDef> attrs = GlobalMultiplierData.SUPPORTED_ATTRIBUTES;
        int startY = 38;
        int fieldHeight = 22;
        int inputX = 150;
        int inputWidth = 150;

        // Hit boxes use the same startY, fieldHeight and inputX values as the renderer, so a click
        // maps to the row drawn under the cursor.
        for (int i = 0; i < attrs.size(); i++) {
            int idx = scrollOffset + i;
            if (idx >= attrs.size()) break;
            var def = attrs.get(idx);
            int y = startY + i * fieldHeight;
            if (y + fieldHeight > this.height - 30) break;

            if (mouseX >= inputX - 3 && mouseX < inputX + inputWidth
                    && mouseY >= y + 1 && mouseY < y + 17) {
                double current = data.getMultiplier(def.key);
                // A default value opens the input empty; confirming an empty box makes applyValue
                // set the multiplier back to 1.0.
                String initial = Math.abs(current - 1.0) < 1e-9 ? "" : String.valueOf(current);
                // The confirm callback writes the value and reopens this same screen; cancel only
                // reopens it, leaving data untouched.
                minecraft.setScreen(new TextInputScreen(this, def.displayName, initial,
                    newValue -> {
                        applyValue(def, newValue);
                        minecraft.setScreen(this);
                    },
                    () -> minecraft.setScreen(this)));
                return true;
            }

            int resetBtnX = inputX + inputWidth + 10;
            if (mouseX >= resetBtnX && mouseX < resetBtnX + 40
                    && mouseY >= y + 2 && mouseY < y + 16) {
                // This changes the value in memory only; it reaches storage through the Save
                // button.
                data.setMultiplier(def.key, 1.0);
                return true;
            }
        }
        return false;
    }

    private boolean handleFluctuationClick(double mouseX, double mouseY) {
        List<GlobalMultiplierData.AttributeDef> attrs = GlobalMultiplierData.SUPPORTED_ATTRIBUTES;
        int startY = 38;
        int fieldHeight = 22;
        int minX = 150;
        int maxX = 280;
        int boxWidth = 110;

        for (int i = 0; i < attrs.size(); i++) {
            int idx = scrollOffset + i;
            if (idx >= attrs.size()) break;
            var def = attrs.get(idx);
            int y = startY + i * fieldHeight;
            if (y + fieldHeight > this.height - 30) break;

            var range = data.getFluctuation(def.key);

            if (mouseX >= minX - 3 && mouseX < minX + boxWidth
                    && mouseY >= y + 1 && mouseY < y + 17) {
                // The stored factor is shown as a percent without a trailing ".0", so a factor of
                // 1.5 opens the box with "150".
                String initial = range == null ? "" : trimDouble(range.min * 100);
                openPercentInput(def, true, initial);
                return true;
            }
            if (mouseX >= maxX - 3 && mouseX < maxX + boxWidth
                    && mouseY >= y + 1 && mouseY < y + 17) {
                String initial = range == null ? "" : trimDouble(range.max * 100);
                openPercentInput(def, false, initial);
                return true;
            }

            int resetBtnX = maxX + boxWidth + 10;
            if (mouseX >= resetBtnX && mouseX < resetBtnX + 40
                    && mouseY >= y + 2 && mouseY < y + 16) {
                // 重置为默认
                data.setFluctuation(def.key, 1.0, 1.0);
                return true;
            }
        }
        return false;
    }

    /**
     * The bound not being edited is kept from the stored range, or taken as 1.0 when none is
     * stored, so each edit changes only one side.
     */
    private void openPercentInput(GlobalMultiplierData.AttributeDef def, boolean isMin, String initial) {
        minecraft.setScreen(new TextInputScreen(this,
                def.displayName + (isMin ? " 下限(%)" : " 上限(%)"),
                initial,
                newValue -> {
                    var current = data.getFluctuation(def.key);
                    double otherMin = current != null ? current.min : 1.0;
                    double otherMax = current != null ? current.max : 1.0;
                    if (newValue == null || newValue.trim().isEmpty()) {
                        // 清空 = 该边界恢复默认（100%）
                        if (isMin) data.setFluctuation(def.key, 1.0, otherMax);
                        else data.setFluctuation(def.key, otherMin, 1.0);
                    } else {
                        // Unparsable text leaves data unchanged; the screen still returns to this
                        // one below.
                        try {
                            // Percent signs are stripped, then the value is clamped to 1 to 1000
                            // percent: "150%" gives a factor of 1.5, "0" gives 0.01 and "5000"
                            // gives 10.0.
                            double percent = Double.parseDouble(newValue.trim().replace("%", ""));
                            percent = Math.max(1, Math.min(1000, percent));
                            double factor = percent / 100.0;
                            if (isMin) data.setFluctuation(def.key, factor, otherMax);
                            else data.setFluctuation(def.key, otherMin, factor);
                        } catch (NumberFormatException ignored) {}
                    }
                    minecraft.setScreen(this);
                },
                () -> minecraft.setScreen(this)));
    }

    /**
     * Values within 0.001 of a whole number print without a decimal part, so 150.0 gives "150";
     * others keep the plain Double string, as 75.5 gives "75.5".
     */
    private static String trimDouble(double v) {
        if (Math.abs(v - Math.round(v)) < 0.001) return String.valueOf(Math.round(v));
        return String.valueOf(v);
    }

    /**
     * Blank input restores 1.0, negative numbers become 0 and unparsable text changes nothing; a
     * value such as "2.5" is stored as given.
     */
    private void applyValue(GlobalMultiplierData.AttributeDef def, String newValue) {
        if (newValue == null || newValue.trim().isEmpty()) {
            data.setMultiplier(def.key, 1.0);
        } else {
            try {
                double v = Double.parseDouble(newValue.trim());
                if (v < 0) v = 0;
                data.setMultiplier(def.key, v);
            } catch (NumberFormatException ignored) {}
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int count = GlobalMultiplierData.SUPPORTED_ATTRIBUTES.size();
        if (count == 0) return false;
        // Visible rows number (height - 68) / 22, which matches the render loop's stop condition:
        // with 10 attributes and height 240 that is 7 rows and a maxScroll of 3, and maxScroll is
        // 0 when every row fits.
        int maxScroll = Math.max(0, count - (this.height - 68) / 22);
        // Each wheel step moves two rows, and a half step one.
        scrollOffset -= (int) (scrollY * 2);
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
        return true;
    }

    /**
     * Persists whatever data holds now, including the effect of any resetAll, and returns to
     * parent without restoring the snapshot.
     */
    private void saveAndBack() {
        GlobalMultiplierManager.save();
        minecraft.setScreen(parent);
    }

    private void resetAll() {
        // This clears the shared data in memory only; nothing is persisted until Save, and Cancel
        // puts it back.
        data.reset();
    }

    @Override
    public void onClose() {
        // reset runs first, because putAll alone would only overwrite the keys held in saved and
        // would leave keys added while editing.
        data.reset();
        data.multipliers.putAll(saved.multipliers);
        data.fluctuations.putAll(saved.fluctuations);
        minecraft.setScreen(parent);
    }
}
