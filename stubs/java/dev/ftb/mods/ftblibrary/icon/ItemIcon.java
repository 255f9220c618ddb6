// Stand-in for FTB Library (dev.ftb.mods.ftblibrary): only what Entity Modifier calls. Not the mod's code.
package dev.ftb.mods.ftblibrary.icon;

import net.minecraft.world.item.Item;

/** An icon showing an item. */
public class ItemIcon extends Icon {
    private final Item item;

    private ItemIcon(Item item) {
        this.item = item;
    }

    public static ItemIcon ofItem(Item item) {
        return new ItemIcon(item);
    }

    public Item getItem() {
        return item;
    }
}
