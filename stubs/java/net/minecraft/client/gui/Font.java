// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls. Not the game's code.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** Measures text: every character is 6 px wide, a line is 9 px high. */
public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * 6;
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
