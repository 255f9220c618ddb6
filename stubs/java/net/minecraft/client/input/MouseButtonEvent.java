// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls. Not the game's code.
package net.minecraft.client.input;

/** A mouse button press or release at a GUI position; button 0 is the left button. */
public record MouseButtonEvent(double x, double y, int button) {
}
