// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls. Not the game's code.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * A one-line text field. While focused it takes typed characters and Backspace; the text never
 * exceeds the max length (default 32), and the responder hears every new value.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    /** Sets the text, cut to the max length, and tells the responder. */
    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        changed();
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value);
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    /** Adds at the end the allowed characters of text that still fit. */
    public void insertText(String text) {
        StringBuilder allowed = new StringBuilder();
        text.codePoints().filter(c -> c >= 32 && c != 127 && c != '§').forEach(allowed::appendCodePoint);
        int room = Math.max(0, maxLength - value.length());
        if (allowed.length() == 0 || room == 0) return;
        value += allowed.length() > room ? allowed.substring(0, room) : allowed.toString();
        changed();
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!isFocused() || !active || !visible) return false;
        insertText(Character.toString(event.codepoint()));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isFocused() || !active || !visible || event.key() != GLFW.GLFW_KEY_BACKSPACE) return false;
        if (!value.isEmpty()) {
            value = value.substring(0, value.offsetByCodePoints(value.length(), -1));
            changed();
        }
        return true;
    }

    /** Draws the text, or the hint in grey while the text is empty. */
    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), 0xFF000000);
        graphics.outline(getX(), getY(), getWidth(), getHeight(), isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        int textY = getY() + (getHeight() - 8) / 2;
        if (value.isEmpty() && hint != null) {
            graphics.text(font, hint, getX() + 4, textY, 0xFF707070);
        } else {
            graphics.text(font, value, getX() + 4, textY, 0xFFE0E0E0);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
    }
}
