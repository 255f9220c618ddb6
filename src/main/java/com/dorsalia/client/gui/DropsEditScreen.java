/*
 * Client-side screen for editing one entity's drop settings, held in an EntityModificationData. It
 * has two tri-state vanilla toggles at the top and a scrollable list below them of item drops,
 * experience drops and effects applied to the killer. Rows are rebuilt from the data lists on
 * every frame, click and scroll, so the list always matches the lists and no row state survives
 * between calls. Drawing and hit testing each compute the same column offsets on their own, so a
 * layout change in renderRow needs the matching change in handleRowClick. Field edits open picker
 * or text-input screens with this screen as parent, and their callbacks change the entry in place
 * before coming back here.
 */
package com.dorsalia.client.gui;

import com.dorsalia.data.EntityModificationData;
import com.dorsalia.data.EntityModificationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.TypedDataComponent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Restricted to the client distribution, since it opens screens and draws with the client font.
 */
@OnlyIn(Dist.CLIENT)
public class DropsEditScreen extends Screen {

    /**
     * Top y of the list area; the two toggle rows at y 22 and 38 are each 14 px tall, so they end
     * before this line.
     */
    private static final int LIST_TOP = 56;

    /**
     * Screen returned to by Save, Cancel and onClose.
     */
    private final Screen parent;
    private final String registryName;
    /**
     * Edited in place by every control; nothing is copied, so changes are already in this object
     * before Save is pressed.
     */
    private final EntityModificationData data;

    // ---- Row model ----
    private abstract static class Row {
        abstract int height();
    }

    private static class HeaderRow extends Row {
        final String title;
        /**
         * Chooses what the header's add action does in handleRowClick.
         */
        final int section; // 0 items, 1 exp, 2 killer-effects
        HeaderRow(String title, int section) { this.title = title; this.section = section; }
        @Override int height() { return 20; }
    }

    private static class DropRow extends Row {
        final EntityModificationData.DropEntry entry;
        DropRow(EntityModificationData.DropEntry entry) { this.entry = entry; }
        @Override int height() { return 26; }
    }

    private static class ExpRow extends Row {
        final EntityModificationData.ExpDropEntry entry;
        ExpRow(EntityModificationData.ExpDropEntry entry) { this.entry = entry; }
        @Override int height() { return 20; }
    }

    private static class KillerRow extends Row {
        final EntityModificationData.KillerEffectEntry entry;
        KillerRow(EntityModificationData.KillerEffectEntry entry) { this.entry = entry; }
        @Override int height() { return 20; }
    }

    // ---- State ----
    private int scrollOffset = 0;
    /**
     * Keyed by item registry name; failed lookups are stored as ItemStack.EMPTY so they are not
     * retried, and entries are never removed.
     */
    private final Map<String, ItemStack> stackCache = new HashMap<>();

    public DropsEditScreen(Screen parent, String registryName, EntityModificationData data) {
        super(Component.translatable("screen.entity_modifier.drops.title"));
        this.parent = parent;
        this.registryName = registryName;
        this.data = data;
    }

    @Override
    protected void init() {
        super.init();
        // Buttons sit 26 px above the bottom edge, below the list, which ends at height minus 32.
        int btnY = this.height - 26;
        this.addRenderableWidget(Button.builder(
                Component.translatable("screen.entity_modifier.save"), b -> {
                    // Persists through the manager, then leaves; the data object has already been
                    // changed by the edits.
                    EntityModificationManager.save();
                    this.minecraft.setScreen(this.parent);
                }).pos(5, btnY).size(60, 20).build());
        this.addRenderableWidget(Button.builder(
                Component.translatable("screen.entity_modifier.reset"), b -> {
                    // Reset puts both toggles back to null (the default state) and empties the
                    // three lists without saving; scrollOffset goes to 0 because only the three
                    // headers remain.
                    data.disableVanillaDrops = null;
                    data.disableVanillaExp = null;
                    data.customDrops.clear();
                    data.customExpDrops.clear();
                    data.killerEffects.clear();
                    scrollOffset = 0;
                }).pos(70, btnY).size(60, 20).build());
        this.addRenderableWidget(Button.builder(
                Component.translatable("screen.entity_modifier.cancel"), b -> onClose())
                .pos(135, btnY).size(60, 20).build());
    }

    /**
     * Fixed order: header 0 and the item drops, header 1 and the exp drops, header 2 and the
     * killer effects. For example, 2 drops, no exp and 1 effect give 6 rows totalling
     * 20+26+26+20+20+20 = 132 px.
     */
    private List<Row> buildRows() {
        List<Row> rows = new ArrayList<>();
        rows.add(new HeaderRow(Component.translatable("screen.entity_modifier.drops.items").getString(), 0));
        for (var e : safeList(data.customDrops)) rows.add(new DropRow(e));
        rows.add(new HeaderRow(Component.translatable("screen.entity_modifier.drops.exp").getString(), 1));
        for (var e : safeList(data.customExpDrops)) rows.add(new ExpRow(e));
        rows.add(new HeaderRow(Component.translatable("screen.entity_modifier.drops.killer_effects").getString(), 2));
        for (var e : safeList(data.killerEffects)) rows.add(new KillerRow(e));
        return rows;
    }

    /**
     * A null list reads as empty for display; the fresh list is not stored back into data.
     */
    private static <T> List<T> safeList(List<T> list) {
        return list != null ? list : new ArrayList<>();
    }

    /**
     * Leaves 6 px between the list and the button row at height minus 26.
     */
    private int listBottom() { return this.height - 32; }
    private int listLeft() { return 8; }
    private int listRight() { return this.width - 8; }

    private int totalRowsHeight(List<Row> rows) {
        int total = 0;
        for (Row r : rows) total += r.height();
        return total;
    }

    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Dims the whole screen with a mostly opaque black.
        g.fill(0, 0, this.width, this.height, 0xDD000000);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        // The title is followed by the registry name of the entity being edited.
        g.centeredText(this.font, this.title.getString() + " - " + registryName, this.width / 2, 4, 0xFFFFFFFF);

        // Rebuilt every frame, so added or removed entries appear at once.
        List<Row> rows = buildRows();

        // Vanilla drops toggles row at y=22
        renderToggle(g, 10, 22, Component.translatable("screen.entity_modifier.drops.disable_vanilla_drops").getString(),
                data.disableVanillaDrops, mouseX, mouseY);
        // The second toggle sits 16 px below the first, which matches the 38 to 52 hit band in
        // mouseClicked.
        renderToggle(g, 10, 38, Component.translatable("screen.entity_modifier.drops.disable_vanilla_exp").getString(),
                data.disableVanillaExp, mouseX, mouseY);

        // Scrollable list background
        g.fill(listLeft(), LIST_TOP, listRight(), listBottom(), 0x30000000);

        // Rows shift up by scrollOffset. A row is drawn when any part overlaps the band from
        // LIST_TOP to listBottom; with scrollOffset 10 the first header starts at 46 and ends at
        // 66 > 56, so it is drawn.
        int y = LIST_TOP - scrollOffset;
        for (Row row : rows) {
            int h = row.height();
            if (y + h > LIST_TOP && y < listBottom()) {
                renderRow(g, row, y, mouseX, mouseY);
            }
            y += h;
            // Once y reaches the bottom, no later row can be visible.
            if (y >= listBottom()) break;
        }
    }

    /**
     * null shows the default label in grey, true shows yes in green, and false shows no in red.
     */
    private void renderToggle(GuiGraphicsExtractor g, int x, int y, String label, Boolean value, int mouseX, int mouseY) {
        g.text(this.font, label + ":", x, y + 3, 0xFFCCCCCC);
        String text = value == null ? Component.translatable("screen.entity_modifier.default").getString()
                : value ? Component.translatable("gui.yes").getString() : Component.translatable("gui.no").getString();
        int color = value == null ? 0xFF888888 : value ? 0xFF44FF44 : 0xFFFF4444;
        // The value starts 8 px past the label, and its box runs from bx-3 to bx+36. mouseClicked
        // starts its hit zone at the same left edge, label width plus 5.
        int bx = x + this.font.width(label + ":") + 8;
        g.fill(bx - 3, y, bx + 36, y + 14, 0x20FFFFFF);
        g.text(this.font, text, bx, y + 3, color);
    }

    private void renderRow(GuiGraphicsExtractor g, Row row, int y, int mouseX, int mouseY) {
        int lx = listLeft();
        int rx = listRight();

        if (row instanceof HeaderRow h) {
            // The header's add text is right-aligned 8 px from the list edge; the click zone is
            // the rightmost 110 px of the header.
            g.fill(lx, y, rx, y + h.height(), 0x30204080);
            g.text(this.font, h.title, lx + 6, y + 6, 0xFF88AAFF);
            String add = "+ " + Component.translatable("screen.entity_modifier.drops.add").getString();
            g.text(this.font, add, rx - this.font.width(add) - 8, y + 6, 0xFF44FF44);
            return;
        }

        if (row instanceof DropRow dr) {
            // Drop columns start at lx+160 and step by 100, 90, 52, 52 and 42 before the delete
            // label; handleRowClick uses the same steps.
            var e = dr.entry;
            // Hover highlight
            if (mouseX >= lx && mouseX < rx && mouseY >= y && mouseY < y + row.height()) {
                g.fill(lx, y, rx, y + row.height(), 0x18FFFFFF);
            }
            ItemStack stack = resolveStack(e.item);
            // Any failure while drawing the item icon is swallowed, so a bad stack does not break
            // the frame.
            try { g.item(stack, lx + 4, y + 4); } catch (Exception ignored) {}
            String name = displayName(e.item);
            g.text(this.font, truncate(name, 22), lx + 26, y + 2, 0xFFFFFFFF);
            // The second line shows the raw registry name, or "?" when it is null.
            g.text(this.font, e.item != null ? e.item : "?", lx + 26, y + 12, 0xFF777777);

            int col = lx + 160;
            drawClickBox(g, col, y + 3, Component.translatable("screen.entity_modifier.drops.count").getString() + ": " + e.countMin + "-" + e.countMax, 0xFFCCCCCC);
            col += 100;
            drawClickBox(g, col, y + 3, Component.translatable("screen.entity_modifier.drops.chance").getString() + ": " + formatPercent(e.chance), 0xFFCCCCCC);
            col += 90;
            drawToggleBadge(g, col, y + 3, Component.translatable("screen.entity_modifier.drops.looting").getString(), e.lootingAffected);
            col += 52;
            drawToggleBadge(g, col, y + 3, Component.translatable("screen.entity_modifier.drops.luck").getString(), e.luckAffected);
            col += 52;
            // The NBT badge lights up only when the entry has non-blank SNBT text.
            drawToggleBadge(g, col, y + 3, "NBT", e.nbt != null && !e.nbt.isBlank());
            col += 42;
            g.text(this.font, Component.translatable("screen.entity_modifier.drops.delete").getString(), col, y + 8, 0xFFFF4444);
            return;
        }

        if (row instanceof ExpRow er) {
            // Exp columns start at lx+10 and step by 110, 90, 52 and 52 before the delete label.
            var e = er.entry;
            if (mouseX >= lx && mouseX < rx && mouseY >= y && mouseY < y + row.height()) {
                g.fill(lx, y, rx, y + row.height(), 0x18FFFFFF);
            }
            int col = lx + 10;
            drawClickBox(g, col, y + 2, Component.translatable("screen.entity_modifier.drops.exp_amount").getString() + ": " + e.amountMin + "-" + e.amountMax, 0xFFCCCCCC);
            col += 110;
            drawClickBox(g, col, y + 2, Component.translatable("screen.entity_modifier.drops.chance").getString() + ": " + formatPercent(e.chance), 0xFFCCCCCC);
            col += 90;
            drawToggleBadge(g, col, y + 2, Component.translatable("screen.entity_modifier.drops.looting").getString(), e.lootingAffected);
            col += 52;
            drawToggleBadge(g, col, y + 2, Component.translatable("screen.entity_modifier.drops.luck").getString(), e.luckAffected);
            col += 52;
            g.text(this.font, Component.translatable("screen.entity_modifier.drops.delete").getString(), col, y + 6, 0xFFFF4444);
            return;
        }

        if (row instanceof KillerRow kr) {
            // Killer-effect columns start at lx+10 and step by 150, 100 and 90 before the delete
            // label.
            var e = kr.entry;
            if (mouseX >= lx && mouseX < rx && mouseY >= y && mouseY < y + row.height()) {
                g.fill(lx, y, rx, y + row.height(), 0x18FFFFFF);
            }
            int col = lx + 10;
            drawClickBox(g, col, y + 2, effectDisplayName(e.effect), 0xFFCCCCCC);
            col += 150;
            drawClickBox(g, col, y + 2, Component.translatable("screen.entity_modifier.drops.duration").getString() + ": " + e.durationSeconds + "s", 0xFFCCCCCC);
            col += 100;
            // The amplifier is stored zero-based and shown one-based, so a stored 0 displays as 1.
            drawClickBox(g, col, y + 2, Component.translatable("screen.entity_modifier.drops.amplifier").getString() + ": " + (e.amplifier + 1), 0xFFCCCCCC);
            col += 90;
            g.text(this.font, Component.translatable("screen.entity_modifier.drops.delete").getString(), col, y + 6, 0xFFFF4444);
        }
    }

    /** A clickable text box with a subtle outline. */
    private void drawClickBox(GuiGraphicsExtractor g, int x, int y, String text, int color) {
        g.text(this.font, text, x, y + 2, color);
        // The outline starts 3 px left of the text and is the text width plus 8 wide and 14 tall.
        g.outline(x - 3, y, this.font.width(text) + 8, 14, 0x40FFFFFF);
    }

    /** A colored "on/off" badge label. */
    private void drawToggleBadge(GuiGraphicsExtractor g, int x, int y, String text, boolean on) {
        int color = on ? 0xFF44FF44 : 0xFF888888;
        g.text(this.font, text, x, y + 2, color);
        g.outline(x - 3, y, this.font.width(text) + 8, 14, on ? 0x6044FF44 : 0x40FFFFFF);
    }

    private static String formatPercent(double chance) {
        // Converts a fraction to a percent with one decimal, for example 0.25 gives "25.0%".
        return String.format("%.1f%%", chance * 100);
    }

    private String truncate(String s, int maxChars) {
        if (s == null) return "?";
        // A 26-character name keeps its first 22 characters plus "...".
        return s.length() <= maxChars ? s : s.substring(0, maxChars) + "...";
    }

    // ---- Resolution helpers ----

    private ItemStack resolveStack(String itemRegName) {
        // Null or empty names give EMPTY without touching the cache.
        if (itemRegName == null || itemRegName.isEmpty()) return ItemStack.EMPTY;
        return stackCache.computeIfAbsent(itemRegName, name -> {
            try {
                // Identifier.parse can throw on a malformed name; the catch turns that into EMPTY,
                // which is then cached.
                Item item = BuiltInRegistries.ITEM.get(Identifier.parse(name))
                        .map(Holder.Reference::value).orElse(null);
                return item != null ? item.getDefaultInstance() : ItemStack.EMPTY;
            } catch (Exception e) {
                return ItemStack.EMPTY;
            }
        });
    }

    private String displayName(String itemRegName) {
        var stack = resolveStack(itemRegName);
        // Unknown items fall back to the raw registry name.
        if (stack.isEmpty()) return itemRegName != null ? itemRegName : "?";
        try { return stack.getHoverName().getString(); } catch (Exception e) { return itemRegName; }
    }

    private String effectDisplayName(String effectRegName) {
        if (effectRegName == null || effectRegName.isEmpty()) return "?";
        try {
            // The effect's translated description is used when registered, otherwise the raw name;
            // a parse failure also falls back to the raw name.
            return BuiltInRegistries.MOB_EFFECT.get(Identifier.parse(effectRegName))
                    .map(holder -> Component.translatable(holder.value().getDescriptionId()).getString())
                    .orElse(effectRegName);
        } catch (Exception e) {
            return effectRegName;
        }
    }

    // ---- Input ----

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        // The bottom buttons get the click first.
        if (super.mouseClicked(event, isDoubleClick)) return true;

        // Vanilla drops toggles (top area)
        int toggleValX1 = 10 + this.font.width(Component.translatable("screen.entity_modifier.drops.disable_vanilla_drops").getString() + ":") + 5;
        if (mouseX >= toggleValX1 && mouseX < toggleValX1 + 42 && mouseY >= 22 && mouseY < 36) {
            data.disableVanillaDrops = cycleBoolean(data.disableVanillaDrops);
            return true;
        }
        int toggleValX2 = 10 + this.font.width(Component.translatable("screen.entity_modifier.drops.disable_vanilla_exp").getString() + ":") + 5;
        if (mouseX >= toggleValX2 && mouseX < toggleValX2 + 42 && mouseY >= 38 && mouseY < 52) {
            data.disableVanillaExp = cycleBoolean(data.disableVanillaExp);
            return true;
        }

        // Clicks outside the list band are not handled, so rows scrolled under the toggle area
        // cannot be clicked.
        if (mouseY < LIST_TOP || mouseY >= listBottom()) return false;
        List<Row> rows = buildRows();
        int y = LIST_TOP - scrollOffset;
        for (Row row : rows) {
            int h = row.height();
            // The same visibility test as in drawing, plus the mouse being inside this row's
            // height.
            if (y + h > LIST_TOP && y < listBottom() && mouseY >= y && mouseY < y + h) {
                if (handleRowClick(row, mouseX, mouseY, y)) return true;
            }
            y += h;
        }
        return false;
    }

    /**
     * Cycles null, then true, then false, then back to null.
     */
    private static Boolean cycleBoolean(Boolean value) {
        return value == null ? Boolean.TRUE : value ? Boolean.FALSE : null;
    }

    private boolean handleRowClick(Row row, double mouseX, double mouseY, int rowY) {
        int lx = listLeft();
        int rx = listRight();

        if (row instanceof HeaderRow h) {
            // The add zone is the rightmost 110 px, covering the right-aligned add label.
            if (mouseX >= rx - 110 && mouseX < rx) {
                switch (h.section) {
                    case 0 -> openItemPicker(null);
                    // Exp entries are added with the constructor's values, with no picker; the
                    // other two sections go through a picker.
                    case 1 -> data.customExpDrops.add(new EntityModificationData.ExpDropEntry());
                    case 2 -> openEffectPicker(null);
                }
                return true;
            }
            return false;
        }

        if (row instanceof DropRow dr) {
            var e = dr.entry;
            int col = lx + 160;
            // Anything left of the count column (icon and name) reopens the item picker for this
            // entry.
            if (mouseX < col && mouseY >= rowY && mouseY < rowY + row.height()) {
                openItemPicker(e);
                return true;
            }
            if (inBox(mouseX, mouseY, rowY, col, 100)) {
                openTextInput("screen.entity_modifier.drops.count.hint", e.countMin + "-" + e.countMax,
                        v -> { int[] r = parseRange(v, e.countMin, e.countMax); e.countMin = r[0]; e.countMax = r[1]; });
                return true;
            }
            col += 100;
            if (inBox(mouseX, mouseY, rowY, col, 90)) {
                openTextInput("screen.entity_modifier.drops.chance.hint", String.valueOf(e.chance), v -> e.chance = parseChance(v, e.chance));
                return true;
            }
            col += 90;
            if (inBox(mouseX, mouseY, rowY, col, 52)) { e.lootingAffected = !e.lootingAffected; return true; }
            col += 52;
            if (inBox(mouseX, mouseY, rowY, col, 52)) { e.luckAffected = !e.luckAffected; return true; }
            col += 52;
            if (inBox(mouseX, mouseY, rowY, col, 42)) {
                // NBT edits use TextInputScreen directly with a 1024 argument; blank input clears
                // nbt to null. Both paths return here.
                minecraft.setScreen(new TextInputScreen(this, Component.translatable("screen.entity_modifier.drops.nbt.hint").getString(),
                        e.nbt != null ? e.nbt : "", v -> { e.nbt = v.isBlank() ? null : v; minecraft.setScreen(this); },
                        () -> minecraft.setScreen(this), 1024));
                return true;
            }
            col += 42;
            // The delete zone is 40 px past the last column.
            if (mouseX >= col && mouseX < col + 40) {
                data.customDrops.remove(e);
                return true;
            }
            return false;
        }

        if (row instanceof ExpRow er) {
            var e = er.entry;
            int col = lx + 10;
            if (inBox(mouseX, mouseY, rowY, col, 110)) {
                openTextInput("screen.entity_modifier.drops.exp_amount.hint", e.amountMin + "-" + e.amountMax,
                        v -> { int[] r = parseRange(v, e.amountMin, e.amountMax); e.amountMin = r[0]; e.amountMax = r[1]; });
                return true;
            }
            col += 110;
            if (inBox(mouseX, mouseY, rowY, col, 90)) {
                openTextInput("screen.entity_modifier.drops.chance.hint", String.valueOf(e.chance), v -> e.chance = parseChance(v, e.chance));
                return true;
            }
            col += 90;
            if (inBox(mouseX, mouseY, rowY, col, 52)) { e.lootingAffected = !e.lootingAffected; return true; }
            col += 52;
            if (inBox(mouseX, mouseY, rowY, col, 52)) { e.luckAffected = !e.luckAffected; return true; }
            col += 52;
            if (mouseX >= col && mouseX < col + 40) {
                data.customExpDrops.remove(e);
                return true;
            }
            return false;
        }

        if (row instanceof KillerRow kr) {
            var e = kr.entry;
            int col = lx + 10;
            if (inBox(mouseX, mouseY, rowY, col, 150)) {
                openEffectPicker(e);
                return true;
            }
            col += 150;
            if (inBox(mouseX, mouseY, rowY, col, 100)) {
                openTextInput("screen.entity_modifier.drops.duration.hint", String.valueOf(e.durationSeconds),
                        v -> { try { e.durationSeconds = Math.max(1, Integer.parseInt(v.trim())); } catch (NumberFormatException ignored) {} });
                return true;
            }
            col += 100;
            if (inBox(mouseX, mouseY, rowY, col, 90)) {
                openTextInput("screen.entity_modifier.drops.amplifier.hint", String.valueOf(e.amplifier + 1),
                        v -> { try { e.amplifier = Math.max(1, Integer.parseInt(v.trim())) - 1; } catch (NumberFormatException ignored) {} });
                return true;
            }
            col += 90;
            if (mouseX >= col && mouseX < col + 40) {
                data.killerEffects.remove(e);
                return true;
            }
            return false;
        }
        return false;
    }

    private boolean inBox(double mouseX, double mouseY, int rowY, int x, int width) {
        // Covers x-3 up to x+width horizontally and rowY+1 up to rowY+16 vertically, close to the
        // drawn box.
        return mouseX >= x - 3 && mouseX < x + width && mouseY >= rowY + 1 && mouseY < rowY + 16;
    }

    private void openItemPicker(EntityModificationData.DropEntry existing) {
        // With no existing entry, a new one is appended to customDrops; otherwise only its item
        // changes.
        minecraft.setScreen(new ItemPickerScreen(this, Component.translatable("screen.entity_modifier.drops.pick_item"), stack -> {
            Identifier regName = BuiltInRegistries.ITEM.getKey(stack.getItem());
            // If the picked item has no registry key, nothing is changed.
            if (regName == null) return;
            EntityModificationData.DropEntry entry = existing;
            if (entry == null) {
                entry = new EntityModificationData.DropEntry(regName.toString());
                data.customDrops.add(entry);
            } else {
                entry.item = regName.toString();
            }
            // Capture the picked stack's non-default components as SNBT.
            if (!stack.isComponentsPatchEmpty()) {
                try {
                    entry.nbt = componentsToSnbt(stack);
                } catch (Exception ignored) {
                    entry.nbt = null;
                }
            } else if (existing == null) {
                entry.nbt = null;
            }
        }));
    }

    private void openEffectPicker(EntityModificationData.KillerEffectEntry existing) {
        minecraft.setScreen(new EffectPickerScreen(this, Component.translatable("screen.entity_modifier.drops.pick_effect"), effectName -> {
            // A null existing entry means the picker was opened from the header, so a new entry is
            // appended.
            if (existing == null) {
                data.killerEffects.add(new EntityModificationData.KillerEffectEntry(effectName));
            } else {
                existing.effect = effectName;
            }
        }));
    }

    /**
     * Confirm runs the callback and then returns here; cancel only returns, leaving the entry as
     * it was.
     */
    private void openTextInput(String hintKey, String initial, Consumer<String> onConfirm) {
        minecraft.setScreen(new TextInputScreen(this,
                Component.translatable(hintKey).getString(),
                initial,
                value -> { onConfirm.accept(value); this.minecraft.setScreen(this); },
                () -> this.minecraft.setScreen(this)));
    }

    /** Parses "5" or "5-10" into [min, max]. */
    private static int[] parseRange(String value, int fallbackMin, int fallbackMax) {
        try {
            String trimmed = value.trim();
            int dash = trimmed.indexOf('-');
            if (dash > 0 && dash < trimmed.length() - 1) {
                int min = Integer.parseInt(trimmed.substring(0, dash).trim());
                int max = Integer.parseInt(trimmed.substring(dash + 1).trim());
                return new int[] { Math.max(0, min), Math.max(0, max) };
            } else {
                int single = Math.max(0, Integer.parseInt(trimmed));
                return new int[] { single, single };
            }
        } catch (NumberFormatException e) {
            return new int[] { fallbackMin, fallbackMax };
        }
    }

    /** Accepts a fraction (0.0-1.0); values above 1 are treated as a percentage. */
    private static double parseChance(String value, double fallback) {
        try {
            // "0.25", "25" and "25%" all give 0.25. "1" stays 1.0 because only values above 1 are
            // divided. "150" becomes 1.5 and is clamped to 1.0; "-5" is clamped to 0.
            double v = Double.parseDouble(value.trim().replace("%", ""));
            if (v > 1.0) v /= 100.0;
            return Math.max(0.0, Math.min(1.0, v));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Converts an item stack's components into the modifier's NBT/SNBT format. */
    private static String componentsToSnbt(ItemStack stack) {
        StringBuilder sb = new StringBuilder("{");
        boolean first = true;
        // Default components of the item type, used to keep only values that differ.
        DataComponentMap defaults = stack.getItem().components();
        for (TypedDataComponent<?> typed : stack.getComponents()) {
            Identifier typeId = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(typed.type());
            if (typeId == null) continue;
            try {
                // Skip components the item already defines by default
                Object defaultValue = defaults.get(typed.type());
                if (Objects.equals(defaultValue, typed.value())) continue;
                // getOrThrow raises on an encoding failure; the catch below then skips just that
                // component.
                Tag tag = typed.encodeValue(NbtOps.INSTANCE)
                        .getOrThrow();
                if (!first) sb.append(",");
                // The id is quoted: SNBT keys left bare cannot hold the colon.
                sb.append('"').append(typeId).append("\":").append(tag);
                first = false;
            } catch (Exception ignored) {
            }
        }
        sb.append("}");
        // Returns null when nothing was written, so "{}" is never stored.
        return first ? null : sb.toString();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        List<Row> rows = buildRows();
        // For a screen height of 240, listBottom is 208 and the visible height is 152; rows
        // totalling 200 px allow a scroll of at most 48.
        int visibleHeight = listBottom() - LIST_TOP;
        int maxScroll = Math.max(0, totalRowsHeight(rows) - visibleHeight);
        // A scroll delta of 1.0 moves 12 px and 0.5 moves 6 px. A positive scrollY moves the list
        // up toward the top.
        scrollOffset -= (int) (scrollY * 12);
        // Clamps to between 0 and maxScroll, which also pulls the offset back after rows are
        // deleted.
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
        return true;
    }

    @Override
    public void onClose() {
        // Returns without saving; edits stay in the data object.
        this.minecraft.setScreen(parent);
    }
}
