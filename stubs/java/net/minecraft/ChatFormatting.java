// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls. Not the game's code.
package net.minecraft;

/** Text colours a component can be styled with. */
public enum ChatFormatting {
    WHITE(0xFFFFFF), GRAY(0xAAAAAA), RED(0xFF5555), GREEN(0x55FF55), YELLOW(0xFFFF55), GOLD(0xFFAA00), AQUA(0x55FFFF);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public Integer getColor() {
        return color;
    }
}
