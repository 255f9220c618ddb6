/*
 * Lets the user pick, for each Curios slot, one item to put on an entity type's modification data.
 * The left third lists the slots from CuriosCompatHandler.getAllSlots(). Clicking a slot loads
 * that slot's allowed items into the right panel, and clicking an item writes the mapping of slot
 * id to item id straight into data.curiosEquipment. Save, or closing the screen, calls
 * EntityModificationManager.save() and goes back to the parent; Cancel first restores the snapshot
 * taken in the constructor. Rendering, click hit-testing and scrolling each compute the same row
 * geometry on their own, so any change to row height or start y must be made in all three.
 */
package com.dorsalia.client.gui;

import com.dorsalia.curios.CuriosCompatHandler;
import com.dorsalia.curios.CuriosCompatHandler.SlotInfo;
import com.dorsalia.data.EntityModificationData;
import com.dorsalia.data.EntityModificationManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Curios饰品装备选择界面
 */
@OnlyIn(Dist.CLIENT)
public class CuriosSelectScreen extends Screen {

    private final Screen parent;
    private final EntityType<?> entityType;
    private final String registryName;
    /**
     * Shared with the caller and edited in place by clicks, so changes show up in the parent even
     * before any save.
     */
    private final EntityModificationData data;
    /** The equipment when the screen opened; Cancel puts it back. */
    private final Map<String, String> savedEquipment;

    /**
     * Index of the first visible slot row; mouseScrolled keeps it between 0 and the last full
     * page.
     */
    private int scrollOffset = 0;
    private List<SlotInfo> slots = new ArrayList<>();
    /**
     * -1 means no slot is selected; both render and click code also check it against slots.size()
     * before using it.
     */
    private int selectedSlotIndex = -1;
    /**
     * Filled only when a slot row is clicked, and itemScrollOffset is reset to 0 at the same
     * moment.
     */
    private List<Identifier> currentSlotItems = new ArrayList<>();
    private int itemScrollOffset = 0;

    public CuriosSelectScreen(Screen parent, EntityType<?> entityType, String registryName, EntityModificationData data) {
        super(Component.literal("Curios饰品配置"));
        this.parent = parent;
        this.entityType = entityType;
        this.registryName = registryName;
        this.data = data;
        // A separate map, so edits to data.curiosEquipment made later do not change this snapshot.
        this.savedEquipment = new LinkedHashMap<>(data.curiosEquipment);
    }

    @Override
    protected void init() {
        super.init();

        // Without Curios no buttons are added and the render only shows a message, so the screen
        // can be left only through onClose.
        if (!CuriosCompatHandler.isCuriosLoaded()) {
            return;
        }

        slots = CuriosCompatHandler.getAllSlots();

        // Save button
        this.addRenderableWidget(Button.builder(Component.translatable("screen.entity_modifier.save"), b -> {
            // Nothing is staged on this screen: the save writes whatever the clicks already put
            // into data.
            EntityModificationManager.save();
            minecraft.setScreen(parent);
        }).pos(width / 2 - 110, height - 26).size(100, 20).build());

        // Cancel button
        this.addRenderableWidget(Button.builder(Component.translatable("screen.entity_modifier.cancel"), b -> {
            // Cancel skips the save call and puts back the equipment the screen opened with.
            data.curiosEquipment.clear();
            data.curiosEquipment.putAll(savedEquipment);
            minecraft.setScreen(parent);
        }).pos(width / 2 + 10, height - 26).size(100, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, this.height, 0xDD000000);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, "Curios饰品 - " + registryName, width / 2, 5, 0xFFFFFFFF);

        if (!CuriosCompatHandler.isCuriosLoaded()) {
            graphics.centeredText(font, "Curios API 未安装", width / 2, height / 2, 0xFFFF4444);
            return;
        }

        int leftWidth = width / 3;
        int rightWidth = width - leftWidth - 10;

        // Left panel - Slot list
        graphics.fill(5, 25, leftWidth - 5, height - 30, 0x40000000);
        graphics.text(font, "饰品槽位", 10, 28, 0xFFAAAAAA);

        int slotStartY = 42;
        int slotHeight = 22;
        // Rows that fit between the header and the bottom buttons; for height 240 this is
        // (240-42-35)/22 = 7 rows.
        int maxSlots = (height - slotStartY - 35) / slotHeight;

        for (int i = 0; i < maxSlots && scrollOffset + i < slots.size(); i++) {
            int idx = scrollOffset + i;
            SlotInfo slot = slots.get(idx);
            int y = slotStartY + i * slotHeight;
            boolean isSelected = idx == selectedSlotIndex;
            // A null value means nothing is equipped in this slot, which picks the white name
            // instead of the green tagged one.
            String equipped = data.curiosEquipment.get(slot.slotId);

            if (isSelected) {
                graphics.fill(8, y, leftWidth - 8, y + slotHeight - 2, 0x604080FF);
            }

            // Slot name
            String displayName = slot.slotId;
            if (equipped != null) displayName += " [已装备]";

            graphics.text(font, displayName, 12, y + 6, equipped != null ? 0xFF44FF44 : 0xFFFFFFFF);
        }

        // Right panel - Item selection
        int rightX = leftWidth + 5;
        graphics.fill(rightX, 25, width - 5, height - 30, 0x40000000);

        if (selectedSlotIndex >= 0 && selectedSlotIndex < slots.size()) {
            SlotInfo slot = slots.get(selectedSlotIndex);

            graphics.text(font, "槽位: " + slot.slotId + " 可用饰品:", rightX + 5, 28, 0xFFAAAAAA);

            String current = data.curiosEquipment.get(slot.slotId);
            if (current != null) {
                graphics.text(font, "当前: " + current, rightX + 5, 42, 0xFF44FF44);
                // The remove label is drawn at rightX+200, y 42; mouseClicked treats the box
                // rightX+200..250, y 42..56 as its hit area.
                graphics.text(font, "[移除]", rightX + 200, 42, 0xFFFF4444);
            }

            // Item list
            int itemStartY = 58;
            int itemHeight = 20;
            // For height 240 this gives (240-58-35)/20 = 7 item rows.
            int maxItems = (height - itemStartY - 35) / itemHeight;

            for (int i = 0; i < maxItems && itemScrollOffset + i < currentSlotItems.size(); i++) {
                int idx = itemScrollOffset + i;
                Identifier itemId = currentSlotItems.get(idx);
                int y = itemStartY + i * itemHeight;
                // When the slot is empty, current is null and equals returns false, so no row is
                // highlighted.
                boolean isEquipped = itemId.toString().equals(current);

                if (isEquipped) {
                    graphics.fill(rightX + 3, y, width - 8, y + itemHeight - 2, 0x4044FF44);
                }

                String itemName = itemId.toString();
                // If the id is not in the item registry, the raw id string is shown.
                Item item = BuiltInRegistries.ITEM.get(itemId).map(ref -> ref.value()).orElse(null);
                if (item != null) {
                    try {
                        // Shows the default stack's display name followed by the id; any exception
                        // thrown here falls back to the bare id.
                        itemName = item.getDefaultInstance().getHoverName().getString() + " (" + itemId + ")";
                    } catch (Exception e) {
                        itemName = itemId.toString();
                    }
                }

                graphics.text(font, itemName, rightX + 8, y + 5, isEquipped ? 0xFF44FF44 : 0xFFCCCCCC);
            }
        } else {
            graphics.centeredText(font, "选择左侧槽位以配置饰品", rightX + rightWidth / 2, height / 2, 0xFF888888);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
        double mouseX = event.x(), mouseY = event.y();
        // The Save and Cancel widgets get the click first.
        if (super.mouseClicked(event, isDoubleClick)) return true;
        if (!CuriosCompatHandler.isCuriosLoaded()) return false;

        int leftWidth = width / 3;

        // Slot list click
        int slotStartY = 42, slotHeight = 22;
        // Uses the same row bounds as the render, and the y test leaves out the 2-pixel gap under
        // each row, so a click there selects nothing.
        for (int i = 0; i < (height - slotStartY - 35) / slotHeight && i < slots.size() - scrollOffset; i++) {
            int idx = scrollOffset + i;
            if (idx >= slots.size()) break;
            int y = slotStartY + i * slotHeight;
            if (mouseX >= 8 && mouseX < leftWidth - 8 && mouseY >= y && mouseY < y + slotHeight - 2) {
                selectedSlotIndex = idx;
                itemScrollOffset = 0;
                // A new slot always reloads its item list and starts that list from the top.
                currentSlotItems = CuriosCompatHandler.getItemsForSlot(slots.get(idx).slotId);
                return true;
            }
        }

        // Item list click
        if (selectedSlotIndex >= 0 && selectedSlotIndex < slots.size()) {
            SlotInfo slot = slots.get(selectedSlotIndex);
            int rightX = leftWidth + 5;

            // Remove button
            if (mouseX >= rightX + 200 && mouseX < rightX + 250 && mouseY >= 42 && mouseY < 56) {
                // Empties the slot in data directly; it is restored only if Cancel is pressed.
                data.curiosEquipment.remove(slot.slotId);
                return true;
            }

            int itemStartY = 58, itemHeight = 20;
            for (int i = 0; i < (height - itemStartY - 35) / itemHeight && i < currentSlotItems.size() - itemScrollOffset; i++) {
                int idx = itemScrollOffset + i;
                if (idx >= currentSlotItems.size()) break;
                int y = itemStartY + i * itemHeight;
                if (mouseX >= rightX + 3 && mouseX < width - 8 && mouseY >= y && mouseY < y + itemHeight - 2) {
                    // put replaces any earlier entry, so each slot holds at most one item.
                    data.curiosEquipment.put(slot.slotId, currentSlotItems.get(idx).toString());
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int leftWidth = width / 3;
        if (mouseX < leftWidth) {
            // 77 is 42+35, the same formula the render uses; with height 240 and 10 slots,
            // maxSlots is 7 and maxScroll is 3.
            int maxSlots = (height - 77) / 22;
            int maxScroll = Math.max(0, slots.size() - maxSlots);
            // One wheel notch of 1.0 moves two rows and a half notch moves one.
            scrollOffset -= (int) (scrollY * 2);
            scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
        } else {
            // 93 is 58+35, matching the item-list formula in the render.
            int maxItems = (height - 93) / 20;
            int maxScroll = Math.max(0, currentSlotItems.size() - maxItems);
            itemScrollOffset -= (int) (scrollY * 2);
            itemScrollOffset = Math.max(0, Math.min(itemScrollOffset, maxScroll));
        }
        // Always returns true, so the scroll is consumed wherever the mouse is.
        return true;
    }

    @Override
    public void onClose() {
        // Escape goes through here and saves, unlike Cancel, so edits made on this screen are
        // kept.
        EntityModificationManager.save();
        minecraft.setScreen(parent);
    }
}
