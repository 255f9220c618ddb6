// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls. Not the game's code.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

/**
 * The client. level and player stay null until the host sets them (as when joining a world).
 * guiWidth x guiHeight is the scaled window size screens are opened with (854 x 480 at scale 2).
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public LocalPlayer player;
    public final Font font = new Font();
    public Screen screen;
    public int guiWidth = 427;
    public int guiHeight = 240;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Shows the screen (null closes the current one); the screen is sized and its init() runs. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, guiWidth, guiHeight);
    }

    /** For hosts and tests: one frame of the current screen (background, then the rest), recorded. */
    public GuiGraphicsExtractor render(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        if (screen != null) {
            screen.extractBackground(graphics, mouseX, mouseY, 0f);
            screen.extractRenderState(graphics, mouseX, mouseY, 0f);
        }
        return graphics;
    }
}
