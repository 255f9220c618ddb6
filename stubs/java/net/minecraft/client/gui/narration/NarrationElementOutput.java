// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls. Not the game's code.
package net.minecraft.client.gui.narration;

/** Receives a widget's narration; the stand-in narrates nothing. */
public interface NarrationElementOutput {
}
