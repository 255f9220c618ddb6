// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls. Not the game's code.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.LivingEntity;

/** Only the entity-in-a-box drawing the preview uses. */
public class InventoryScreen {
    private InventoryScreen() {
    }

    /** Records the entity, its box and scale on the graphics (nothing is drawn). */
    public static void extractEntityInInventoryFollowsMouse(GuiGraphicsExtractor graphics, int x1, int y1, int x2, int y2,
                                                           int scale, float yOffset, float mouseX, float mouseY,
                                                           LivingEntity entity) {
        graphics.entity(entity, x1, y1, x2, y2, scale);
    }
}
