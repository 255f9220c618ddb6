// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls. Not the game's code.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Draws nothing. It records, in order, every text it is given (string, x, y, colour), every
 * non-empty item and every entity, so a host or a test can read what a screen shows.
 * centeredText records the left x where the text starts: x - font.width(text) / 2.
 */
public class GuiGraphicsExtractor {
    public record DrawnText(String text, int x, int y, int color) {
    }

    public record DrawnItem(ItemStack stack, int x, int y) {
    }

    public record DrawnEntity(LivingEntity entity, int x1, int y1, int x2, int y2, int scale) {
    }

    private final List<DrawnText> texts = new ArrayList<>();
    private final List<DrawnItem> items = new ArrayList<>();
    private final List<DrawnEntity> entities = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void outline(int x, int y, int width, int height, int color) {
    }

    public void text(Font font, String text, int x, int y, int color) {
        texts.add(new DrawnText(text, x, y, color));
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x, y, color);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        centeredText(font, text.getString(), x, y, color);
    }

    public void item(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) items.add(new DrawnItem(stack, x, y));
    }

    /** Called by InventoryScreen when it draws an entity in a box. */
    public void entity(LivingEntity entity, int x1, int y1, int x2, int y2, int scale) {
        entities.add(new DrawnEntity(entity, x1, y1, x2, y2, scale));
    }

    public List<DrawnText> texts() {
        return Collections.unmodifiableList(texts);
    }

    /** True if any text drawn contains the given part. */
    public boolean hasText(String part) {
        return texts.stream().anyMatch(t -> t.text() != null && t.text().contains(part));
    }

    public List<DrawnItem> items() {
        return Collections.unmodifiableList(items);
    }

    public List<DrawnEntity> entities() {
        return Collections.unmodifiableList(entities);
    }
}
