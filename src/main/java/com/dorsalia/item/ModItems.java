/*
 * Declares deferred registers for items and creative mode tabs in the entity_modifier namespace,
 * with one item and one tab built around it. Nothing enters the game until register attaches both
 * registers to the mod event bus.
 */
package com.dorsalia.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("entity_modifier");
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "entity_modifier");

    /**
     * Each stack of this item holds at most one, because stacksTo(1) caps the properties before
     * the item is built.
     */
    public static final DeferredItem<Item> ENTITY_MODIFIER_ITEM = ITEMS.registerItem(
        "entity_modifier_item",
        props -> new EntityModifierItem(props.stacksTo(1))
    );

    /**
     * Create a custom creative mode tab for the mod.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MOD_TAB = CREATIVE_MODE_TABS.register("main_tab",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.entity_modifier"))
                    .withTabsBefore(CreativeModeTabs.COMBAT)
                    .icon(() -> ENTITY_MODIFIER_ITEM.get().getDefaultInstance())
                    .displayItems((parameters, output) -> output.accept(ENTITY_MODIFIER_ITEM.get()))
                    .build()
    );

    /**
     * If either register is left unattached, its entries are never registered. The tab reads the
     * item only through get() calls inside its lambdas.
     */
    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);
    }
}
