// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls. Not the game's code.
package net.minecraft.client.input;

/** A typed character (Unicode code point). */
public record CharacterEvent(int codepoint, int modifiers) {
}
