/*
 * Fills a PickerScreen with ItemStack rows: first copies of the non-empty stacks in the local
 * player's inventory, then the default stack of every registered item. Each row is drawn with its
 * item icon before the text.
 */
package com.dorsalia.client.gui;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 物品选择界面
 * 先列出玩家背包中的物品（保留组件），再列出所有注册物品。点击一行即选择并返回上级界面。
 */
@OnlyIn(Dist.CLIENT)
public class ItemPickerScreen extends PickerScreen<ItemStack> {

    public ItemPickerScreen(Screen parent, Component title, Consumer<ItemStack> onPick) {
        super(parent, title, onPick);

        // Inventory stacks come first and are copied, so a stack carrying components can be
        // picked as it is. They are drawn yellow, registry items white.
        Player player = Minecraft.getInstance().player;
        // Without a local player, only registry items are listed.
        if (player != null) {
            Inventory inventory = player.getInventory();
            // Every slot index of the container is scanned, so a stack that sits in several slots
            // appears once per slot, and an item can appear both here and in the registry part.
            for (int i = 0; i < inventory.getContainerSize(); i++) {
                ItemStack stack = inventory.getItem(i);
                if (!stack.isEmpty()) addEntry(stack.copy(), 0xFFFFFF80);
            }
        }
        for (Item item : BuiltInRegistries.ITEM) {
            ItemStack stack = item.getDefaultInstance();
            // Items whose default stack is empty are left out.
            if (!stack.isEmpty()) addEntry(stack, 0xFFFFFFFF);
        }
    }

    private void addEntry(ItemStack stack, int color) {
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // An item without a registry key shows ? as its id.
        allEntries.add(new Entry<>(stack, stack.getHoverName().getString(), id != null ? id.toString() : "?", color));
    }

    @Override
    protected void drawRow(GuiGraphicsExtractor graphics, Entry<ItemStack> e, int y) {
        // The icon sits 2 px below the row top at x 12, and the text starts at x 32 instead of the
        // base class's 14 to clear it.
        graphics.item(e.value(), 12, y + 2);
        graphics.text(this.font, e.name() + " (" + e.id() + ")", 32, y + 6, e.color());
    }
}
