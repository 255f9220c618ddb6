/*
 * Draws a one-line dropdown header showing "label: selected name" and, when expanded, a floating
 * list of up to eight 16-pixel rows under it with a scrollbar. Options are {id, label} string
 * pairs. Clicks open the list, pick an option or close it. A pick updates the stored id and label,
 * closes the list, then passes the id to the callback. The wheel moves scrollOffset, and
 * isMouseOver covers the list as well as the header so wheel and hit tests reach the floating
 * part.
 */
package com.dorsalia.client.gui.widgets;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 通用下拉选择组件
 * 选项以浮层方式展开，点击选项后自动关闭并回调。
 */
@OnlyIn(Dist.CLIENT)
public class DropdownWidget extends AbstractWidget {

    // 选项列表 (ID, 显示名称)
    private final List<String[]> options;
    /**
     * May hold an id that is not in options; it then shows as its own label and no row is
     * highlighted.
     */
    private String selectedId;
    private String selectedLabel;
    private boolean expanded = false;
    private final int optionHeight = 16;
    /**
     * Cap on rows drawn at once; shorter lists shrink the panel to their own size.
     */
    private int maxVisibleOptions = 8;
    /**
     * Index of the first option drawn, kept between 0 and options.size() minus maxVisibleOptions
     * by mouseScrolled.
     */
    private int scrollOffset = 0;
    private final Consumer<String> onSelect;
    private final String labelText;

    /**
     * @param x 组件 X
     * @param y 组件 Y
     * @param width 组件宽度
     * @param labelText 标签文本 (如 "类型")
     * @param options 选项列表，每项 {ID, 显示名称}
     * @param initialId 初始选中的 ID
     * @param onSelect 选择回调
     */
    public DropdownWidget(int x, int y, int width, String labelText,
                          List<String[]> options, String initialId,
                          Consumer<String> onSelect) {
        super(x, y, width, 18, Component.literal(labelText));
        this.labelText = labelText;
        this.options = options;
        this.selectedId = initialId;
        this.selectedLabel = findLabel(initialId);
        this.onSelect = onSelect;
    }

    /**
     * Linear search where the first pair with a matching id wins; an unknown id, or a null one,
     * comes back unchanged as the label.
     */
    private String findLabel(String id) {
        for (String[] opt : options) {
            if (opt[0].equals(id)) return opt[1];
        }
        return id;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Reopening through this method starts at the top; opening by a header click keeps the
        // previous offset.
        this.scrollOffset = 0;
    }

    /**
     * 获取展开后占用的总高度（用于布局计算）。
     */
    public int getExpandedHeight() {
        if (!expanded) return 0;
        int visible = Math.min(maxVisibleOptions, options.size());
        // The extra 4 pixels are the 2-pixel padding above and below the rows, e.g. 10 options
        // gives min(8, 10) = 8 rows, 8 * 16 + 4 = 132, and 3 options give 52.
        return visible * optionHeight + 4;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // 背景
        graphics.fill(getX(), getY(), getX() + getWidth(), getY() + 18, 0xCC303030);
        graphics.outline(getX(), getY(), getWidth(), 18, 0x80FFFFFF);

        // 显示文本: "标签: 值"
        String displayText = labelText + ": " + selectedLabel;
        graphics.text(Minecraft.getInstance().font, displayText,
            getX() + 4, getY() + 5, 0xFFFFFFFF);

        // 下拉箭头
        String arrow = expanded ? "▲" : "▼";
        graphics.text(Minecraft.getInstance().font, arrow,
            getX() + getWidth() - 12, getY() + 5, 0xFFAAAAAA);

        // 展开的选项列表
        if (expanded) {
            int listY = getY() + 18;
            int visible = Math.min(maxVisibleOptions, options.size());
            int listHeight = visible * optionHeight + 4;

            graphics.fill(getX(), listY, getX() + getWidth(), listY + listHeight, 0xEE202020);
            graphics.outline(getX(), listY, getWidth(), listHeight, 0x80FFFFFF);

            for (int i = 0; i < visible; i++) {
                int idx = scrollOffset + i;
                if (idx >= options.size()) break;
                String[] opt = options.get(idx);
                int optY = listY + 2 + i * optionHeight;

                boolean isHovered = mouseX >= getX() && mouseX < getX() + getWidth()
                    && mouseY >= optY && mouseY < optY + optionHeight;
                boolean isSelected = opt[0].equals(selectedId);

                // The selected row keeps its blue tint even under the mouse; hover only tints rows
                // that are not selected.
                if (isSelected) {
                    graphics.fill(getX() + 1, optY, getX() + getWidth() - 1, optY + optionHeight, 0x604080FF);
                } else if (isHovered) {
                    graphics.fill(getX() + 1, optY, getX() + getWidth() - 1, optY + optionHeight, 0x40FFFFFF);
                }

                int textColor = isSelected ? 0xFFFFFF80 : (isHovered ? 0xFFFFFFFF : 0xFFCCCCCC);
                graphics.text(Minecraft.getInstance().font, opt[1],
                    getX() + 4, optY + 4, textColor);
            }

            // 滚动条
            if (options.size() > maxVisibleOptions) {
                int sbX = getX() + getWidth() - 5;
                graphics.fill(sbX, listY + 2, sbX + 3, listY + listHeight - 2, 0x40FFFFFF);
                float ratio = (float) maxVisibleOptions / options.size();
                // With 12 options the track is 132 - 4 = 128 pixels and the thumb 128 * 8 / 12 =
                // 85; scrollOffset 2 of a maximum 4 places it (128 - 85) * 0.5 = 21 pixels down.
                int thumbH = Math.max(6, (int)((listHeight - 4) * ratio));
                float scrollRatio = (float) scrollOffset / (options.size() - maxVisibleOptions);
                int thumbY = listY + 2 + (int)((listHeight - 4 - thumbH) * scrollRatio);
                graphics.fill(sbX, thumbY, sbX + 3, thumbY + thumbH, 0xA0FFFFFF);
            }
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();

        if (expanded) {
            // 检查是否点击了选项列表
            int listY = getY() + 18;
            int visible = Math.min(maxVisibleOptions, options.size());
            int listHeight = visible * optionHeight + 4;

            if (mouseX >= getX() && mouseX < getX() + getWidth()
                && mouseY >= listY && mouseY < listY + listHeight) {
                // Subtracting the 2-pixel top padding makes row boundaries multiples of
                // optionHeight, e.g. a click 42 pixels below listY with scrollOffset 3 gives
                // relativeY 40, row 40 / 16 = 2, option 5.
                int relativeY = (int)(mouseY - listY - 2);
                int clickedIndex = scrollOffset + (relativeY / optionHeight);
                // The relativeY bound rejects clicks in the bottom 2-pixel padding strip.
                if (clickedIndex >= 0 && clickedIndex < options.size() && relativeY < visible * optionHeight) {
                    String[] opt = options.get(clickedIndex);
                    selectedId = opt[0];
                    selectedLabel = opt[1];
                    // The list is closed before the callback runs, so the callback sees a
                    // collapsed widget.
                    expanded = false;
                    onSelect.accept(selectedId);
                    return true;
                }
            }

            // 点击外部或标题栏，关闭
            expanded = false;
            return true;
        }

        // 未展开: 点击标题栏打开
        if (mouseX >= getX() && mouseX < getX() + getWidth()
            && mouseY >= getY() && mouseY < getY() + 18) {
            expanded = true;
            return true;
        }

        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!expanded) return false;
        if (!isMouseOver(mouseX, mouseY)) return false;

        // Zero when all options fit, so the clamp below pins the list at the top.
        int maxScroll = Math.max(0, options.size() - maxVisibleOptions);
        // Each whole notch moves two options, and a half notch one.
        scrollOffset -= (int) (scrollY * 2);
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
        return true;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        // 暂不实现叙述
    }

    /**
     * Widening the hit area to the open list lets wheel events and hit tests that go through this
     * method reach the panel drawn below the 18-pixel header.
     */
    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        // 检查标题栏
        if (mouseX >= getX() && mouseX < getX() + getWidth()
            && mouseY >= getY() && mouseY < getY() + 18) {
            return true;
        }
        // 检查展开的列表区域
        if (expanded) {
            int listY = getY() + 18;
            if (mouseX >= getX() && mouseX < getX() + getWidth()
                && mouseY >= listY && mouseY < listY + getExpandedHeight()) {
                return true;
            }
        }
        return false;
    }
}
