/*
 * Shows a scrollable column of entity types, one fixed-height row per type, as "localised name
 * (registry id)". The parent screen supplies the rows through updateEntries and is told through
 * onEntitySelected when a row is clicked. The 6-pixel strip at the right edge is a scrollbar that
 * can be clicked or dragged. A drag that starts there sets draggingScrollbar, mouseDragged keeps
 * mapping the pointer to scrollOffset, and mouseReleased clears it. The wheel scrolls three rows
 * per notch.
 */
package com.dorsalia.client.gui.widgets;

import com.dorsalia.client.gui.EntityListScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 实体列表滚动组件
 * 渲染实体名称（本地语言+注册名），处理鼠标点击/滚轮事件。
 */
@OnlyIn(Dist.CLIENT)
public class EntityListWidget extends AbstractWidget {

    private final EntityListScreen parent;
    private final int entryHeight;
    private List<EntityType<?>> entries = new ArrayList<>();
    private int scrollOffset = 0;
    /**
     * Index into entries of the highlighted row, or -1 for none; it is not shifted by scrolling.
     */
    private int selectedIndex = -1;
    /**
     * Whole rows that fit, e.g. height 200 with entryHeight 20 gives 10, and 205 still gives 10;
     * entryHeight must be non-zero.
     */
    private int maxVisibleEntries;
    private boolean draggingScrollbar = false;

    public EntityListWidget(EntityListScreen parent, Minecraft mc, int width, int height, int y, int entryHeight) {
        super(0, y, width, height, Component.empty());
        this.parent = parent;
        this.entryHeight = entryHeight;
        this.maxVisibleEntries = height / entryHeight;
    }

    public void updateEntries(List<EntityType<?>> newEntries) {
        // The given list is kept as is rather than copied; scroll and selection are reset because
        // old indices refer to the old list.
        this.entries = newEntries != null ? newEntries : new ArrayList<>();
        this.scrollOffset = 0;
        this.selectedIndex = -1;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // 列表区域背景
        graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), 0x80000000);

        if (entries == null || entries.isEmpty()) {
            // Shows how many types the parent's filter currently holds, next to the empty-result
            // message.
            String msg = entries == null ? "加载中..." : "没有匹配的实体 (共 " + parent.getFilteredEntityTypes().size() + ")";
            graphics.centeredText(Minecraft.getInstance().font, msg,
                getX() + getWidth() / 2, getY() + 20, 0xFF888888);
            // 显示实体总数
            graphics.text(Minecraft.getInstance().font,
                "实体总数: " + (entries != null ? entries.size() : "null"),
                getX() + 5, getY() + getHeight() - 14, 0xFF555555);
            return;
        }

        // Near the end of the list fewer than maxVisibleEntries rows remain, e.g. 25 entries at
        // offset 20 draws 5.
        int visibleCount = Math.min(maxVisibleEntries, entries.size() - scrollOffset);

        for (int i = 0; i < visibleCount; i++) {
            int idx = scrollOffset + i;
            if (idx >= entries.size()) break;

            EntityType<?> type = entries.get(idx);
            Identifier key = BuiltInRegistries.ENTITY_TYPE.getKey(type);
            String regName = key != null ? key.toString() : "unknown";

            // 本地语言名称
            String localName = type.getDescription().getString();

            // 显示: "本地名称 (registry:name)"
            String displayText = localName + " (" + regName + ")";

            int entryY = getY() + i * entryHeight;

            // 高亮条件
            boolean isSelected = idx == selectedIndex;
            // The hover test stops 10 pixels before the right edge so the scrollbar strip does not
            // highlight a row.
            boolean isHovered = mouseX >= getX() && mouseX < getX() + getWidth() - 10
                && mouseY >= entryY && mouseY < entryY + entryHeight;

            if (isSelected) {
                graphics.fill(getX(), entryY, getX() + getWidth() - 10, entryY + entryHeight, 0x804080FF);
            } else if (isHovered) {
                graphics.fill(getX(), entryY, getX() + getWidth() - 10, entryY + entryHeight, 0x40FFFFFF);
            }

            int textColor = isSelected ? 0xFFFFFF80 : 0xFFFFFFFF;
            graphics.text(Minecraft.getInstance().font, displayText,
                getX() + 5, entryY + 5, textColor);
        }

        // 滚动条
        renderScrollbar(graphics);
    }

    private void renderScrollbar(GuiGraphicsExtractor graphics) {
        if (entries == null || entries.isEmpty()) return;

        int scrollbarX = getX() + getWidth() - 8;
        int scrollbarY = getY();
        int scrollbarHeight = getHeight();

        graphics.fill(scrollbarX, scrollbarY, scrollbarX + 6, scrollbarY + scrollbarHeight, 0x40FFFFFF);

        int totalEntries = entries.size();
        // Only scrollable lists get a thumb, which keeps totalEntries - maxVisibleEntries above
        // zero in the division.
        if (totalEntries > maxVisibleEntries) {
            float thumbRatio = (float) maxVisibleEntries / totalEntries;
            int thumbHeight = Math.max(10, (int)(scrollbarHeight * thumbRatio));
            float scrollRatio = (float) scrollOffset / (totalEntries - maxVisibleEntries);
            // With 50 entries, 10 visible and height 200, the thumb is max(10, 40) = 40 tall;
            // scrollOffset 20 of 40 puts it (200 - 40) * 0.5 = 80 pixels down.
            int thumbY = scrollbarY + (int)((scrollbarHeight - thumbHeight) * scrollRatio);
            graphics.fill(scrollbarX, thumbY, scrollbarX + 6, thumbY + thumbHeight, 0xA0FFFFFF);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();

        if (!isMouseOver(mouseX, mouseY)) return false;

        // 检查滚动条点击
        int scrollbarX = getX() + getWidth() - 8;
        // Any click at or right of the strip's left edge counts as a scrollbar hit, but only when
        // the list can scroll; otherwise such a click falls through to row selection.
        if (mouseX >= scrollbarX && entries != null && entries.size() > maxVisibleEntries) {
            draggingScrollbar = true;
            updateScrollFromMouse(mouseY);
            return true;
        }

        // 检查实体点击
        if (entries != null) {
            int relativeY = (int)(mouseY - getY());
            // Rows start at the widget top with no padding, so with entryHeight 20 and
            // scrollOffset 7 a click 45 pixels down lands on row 2, entry 9.
            int clickedIndex = scrollOffset + (relativeY / entryHeight);
            if (clickedIndex >= 0 && clickedIndex < entries.size() && relativeY / entryHeight < maxVisibleEntries) {
                selectedIndex = clickedIndex;
                parent.onEntitySelected(entries.get(clickedIndex));
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (draggingScrollbar) {
            updateScrollFromMouse(event.y());
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Cleared on every release, even one that began outside the scrollbar.
        draggingScrollbar = false;
        return super.mouseReleased(event);
    }

    private void updateScrollFromMouse(double mouseY) {
        if (entries == null || entries.size() <= maxVisibleEntries) return;
        // Maps the pointer's fraction of the widget height onto the scroll range, e.g. 100 of 200
        // pixels with 50 entries and 10 visible gives offset 20; the clamp handles a drag that
        // leaves the widget.
        float ratio = (float)(mouseY - getY()) / getHeight();
        scrollOffset = (int)(ratio * (entries.size() - maxVisibleEntries));
        scrollOffset = Math.max(0, Math.min(scrollOffset, entries.size() - maxVisibleEntries));
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!isMouseOver(mouseX, mouseY)) return false;
        if (entries == null) return false;

        // Fractional wheel deltas are truncated, so a 0.2 notch gives (int) 0.6 = 0 and does not
        // move.
        scrollOffset -= (int) (scrollY * 3);
        // The inner max keeps the upper bound at zero when every entry fits.
        scrollOffset = Math.max(0, Math.min(scrollOffset, Math.max(0, entries.size() - maxVisibleEntries)));
        return true;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        // 暂不实现叙述
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= getX() && mouseX < getX() + getWidth()
            && mouseY >= getY() && mouseY < getY() + getHeight();
    }
}
