/*
 * Provides the toolbar above the entity list: a translucent strip holding a filter dropdown and a
 * sort dropdown, whose selections are passed straight to the parent screen's setFilter and
 * setSort. Picking in either dropdown collapses the other, so at most one list stays open after a
 * choice. Rendering draws collapsed dropdowns first and expanded ones last so an open list
 * overlaps its neighbour. Clicks and scrolls go to the filter dropdown first, then the sort
 * dropdown, and only then to the base widget.
 */
package com.dorsalia.client.gui.widgets;

import com.dorsalia.client.gui.EntityListScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 过滤和排序工具条组件。
 * 包含两个下拉框：筛选选择和排序选择。
 */
@OnlyIn(Dist.CLIENT)
public class FilterSortBar extends AbstractWidget {
    /**
     * Supplies the initial filter and sort values and receives every selection made in the
     * dropdowns.
     */
    private final EntityListScreen parent;
    private DropdownWidget filterDropdown;
    private DropdownWidget sortDropdown;

    /** 筛选类型选项列表 */
    private static final List<String[]> FILTERS = new ArrayList<>();
    /** 排序类型选项列表 */
    private static final List<String[]> SORTS = new ArrayList<>();

    static {
        // Each entry is an id paired with a display label; entries appear in the dropdown in the
        // order they are added here.
        FILTERS.add(new String[]{"all", "全部"});
        FILTERS.add(new String[]{"all_living", "全体生物"});
        FILTERS.add(new String[]{"hostile", "敌对生物"});
        FILTERS.add(new String[]{"boss", "BOSS级"});
        FILTERS.add(new String[]{"neutral", "中立生物"});
        FILTERS.add(new String[]{"friendly", "友好生物"});
        FILTERS.add(new String[]{"aquatic", "水生生物"});
        FILTERS.add(new String[]{"projectile", "投射物"});
        FILTERS.add(new String[]{"vehicle", "载具"});
        FILTERS.add(new String[]{"item_entity", "掉落物"});
        FILTERS.add(new String[]{"experience_orb", "经验球"});
        FILTERS.add(new String[]{"other", "其他"});

        SORTS.add(new String[]{"name", "名称"});
        SORTS.add(new String[]{"registry", "注册名"});
        SORTS.add(new String[]{"mod", "模组来源"});
        SORTS.add(new String[]{"type", "实体类型"});
    }

    public FilterSortBar(EntityListScreen parent, int x, int y, int width, int height) {
        super(x, y, width, height, Component.empty());
        this.parent = parent;

        // startX is an absolute screen position, not relative to x, so the sort dropdown always
        // starts at 220 + 120 + 10 = 350.
        int dropdownWidth = 120;
        int startX = 220;
        // Centres an 18-pixel-tall dropdown vertically in the bar; for y 10 and height 30 it gives
        // 10 + (30 - 18) / 2 = 16.
        int dropdownY = y + (height - 18) / 2;

        // 筛选下拉框
        this.filterDropdown = new DropdownWidget(
                startX, dropdownY, dropdownWidth, "筛选",
                FILTERS, parent.getCurrentFilter(),
                selectedFilter -> {
                    // sortDropdown is still null until the second constructor call below has
                    // finished, which is why the null check is needed.
                    parent.setFilter(selectedFilter);
                    // 关闭排序下拉框
                    if (sortDropdown != null) {
                        sortDropdown.setExpanded(false);
                    }
                }
        );

        // 排序下拉框
        this.sortDropdown = new DropdownWidget(
                startX + dropdownWidth + 10, dropdownY, dropdownWidth, "排序",
                SORTS, parent.getCurrentSort(),
                selectedSort -> {
                    parent.setSort(selectedSort);
                    // 关闭筛选下拉框
                    if (filterDropdown != null) {
                        filterDropdown.setExpanded(false);
                    }
                }
        );
    }

    // ==================== Getters ====================

    public DropdownWidget getFilterDropdown() { return filterDropdown; }
    public DropdownWidget getSortDropdown() { return sortDropdown; }

    /**
     * Renders in two passes so an open list is drawn last and covers the closed dropdowns; if both
     * are open, the sort list ends up on top.
     */
    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // 半透明背景
        graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), 0x40202020);

        // 先渲染未展开的下拉框
        if (!filterDropdown.isExpanded()) {
            filterDropdown.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
        if (!sortDropdown.isExpanded()) {
            sortDropdown.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }

        // 最后渲染展开的下拉框列表（在最上层）
        if (filterDropdown.isExpanded()) {
            filterDropdown.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
        if (sortDropdown.isExpanded()) {
            sortDropdown.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
    }

    /**
     * Left empty, so the bar adds no narration of its own.
     */
    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) { }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
        // A true result stops dispatch, so the sort dropdown never sees a click the filter
        // dropdown already handled.
        if (filterDropdown.mouseClicked(event, isDoubleClick)) return true;
        if (sortDropdown.mouseClicked(event, isDoubleClick)) return true;
        return super.mouseClicked(event, isDoubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (filterDropdown.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) return true;
        if (sortDropdown.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) return true;
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /**
     * Reports a hit for either dropdown and, while one is open, for the whole bar area, so the
     * screen keeps sending events here instead of to widgets underneath.
     */
    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        // 首先检查是否在下拉框上
        if (filterDropdown != null && filterDropdown.isMouseOver(mouseX, mouseY)) return true;
        if (sortDropdown != null && sortDropdown.isMouseOver(mouseX, mouseY)) return true;

        // 如果有下拉框展开，也检查是否在工具条区域内
        boolean anyExpanded = (filterDropdown != null && filterDropdown.isExpanded())
                || (sortDropdown != null && sortDropdown.isExpanded());
        if (anyExpanded) {
            // Half-open bounds: x ranges from getX() up to but not including getX() + getWidth().
            if (mouseX >= getX() && mouseX < getX() + getWidth()
                    && mouseY >= getY() && mouseY < getY() + getHeight()) {
                return true;
            }
        }
        return false;
    }
}
