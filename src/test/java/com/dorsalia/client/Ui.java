package com.dorsalia.client;

import static org.junit.jupiter.api.Assertions.fail;

import com.dorsalia.TestHost;
import com.dorsalia.item.ModItems;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import org.lwjgl.glfw.GLFW;

/** Drives the client as a player does: the item, clicks on drawn texts, typing, keys. */
final class Ui {
    static final Minecraft MC = Minecraft.getInstance();

    private Ui() {
    }

    /** Empty config, a fresh client level and player, no screen, a 427 x 240 window. */
    static void start() throws IOException {
        TestHost.reset();
        MC.setScreen(null);
        MC.guiWidth = 427;
        MC.guiHeight = 240;
        MC.level = new ClientLevel();
        MC.player = new LocalPlayer(MC.level);
    }

    /** Uses the Entity Modifier item in the main hand. */
    static void useItem() {
        ModItems.ENTITY_MODIFIER_ITEM.get().use(MC.level, MC.player, InteractionHand.MAIN_HAND);
    }

    static GuiGraphicsExtractor render() {
        return MC.render(0, 0);
    }

    /** The first drawn text equal to s, else the first containing it. */
    static DrawnText find(String s) {
        List<DrawnText> all = render().texts();
        for (DrawnText t : all) if (t.text().equals(s)) return t;
        for (DrawnText t : all) if (t.text().contains(s)) return t;
        return fail("'" + s + "' not drawn on " + MC.screen + ": " + render().texts());
    }

    static void click(double x, double y) {
        MC.screen.mouseClicked(new MouseButtonEvent(x, y, 0), false);
        if (MC.screen != null) MC.screen.mouseReleased(new MouseButtonEvent(x, y, 0));
    }

    /** Clicks just inside the start of a drawn text (a button's label, a row, a box). */
    static void clickText(String s) {
        DrawnText t = find(s);
        click(t.x() + 2, t.y() + 4);
    }

    static void scroll(double x, double y, double dy) {
        MC.screen.mouseScrolled(x, y, 0, dy);
    }

    static void type(String text) {
        text.codePoints().forEach(c -> MC.screen.charTyped(new CharacterEvent(c, 0)));
    }

    static void key(int key) {
        MC.screen.keyPressed(new KeyEvent(key, 0, 0));
    }

    /** Empties the focused box, types the text and presses Enter. */
    static void enter(String text) {
        EditBox box = (EditBox) MC.screen.getFocused();
        while (!box.getValue().isEmpty()) key(GLFW.GLFW_KEY_BACKSPACE);
        type(text);
        key(GLFW.GLFW_KEY_ENTER);
    }

    static void esc() {
        key(GLFW.GLFW_KEY_ESCAPE);
    }

    /** Wheels the screen to its top at (100, 100), then down a notch at a time until s is drawn. */
    static DrawnText scrollTo(String s) {
        scroll(100, 100, 20);
        for (int i = 0; i < 20 && !render().hasText(s); i++) scroll(100, 100, -1);
        return find(s);
    }

    static String config(String file) throws IOException {
        Path p = TestHost.CONFIG.resolve(file);
        return Files.exists(p) ? Files.readString(p) : null;
    }

    static JsonObject json(String file) throws IOException {
        return JsonParser.parseString(config(file)).getAsJsonObject();
    }
}
