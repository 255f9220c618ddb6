// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls. Not the game's code.
package net.minecraft.client.input;

/** A key press; key is a GLFW key code. */
public record KeyEvent(int key, int scancode, int modifiers) {
}
