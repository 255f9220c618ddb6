/*
 * Boots the mod through TestHost and checks the two jobs of loading. Registration puts the
 * modifier item, which stacks to one, and its creative tab into the built-in registries. Common
 * setup reads the three JSON config files into the modification, multiplier and profile managers.
 * setUp resets before every test, deleting the config folder and emptying the in-memory config, so
 * the files a test writes are the only ones setup can find.
 */
package com.dorsalia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.dorsalia.data.ConfigProfileManager;
import com.dorsalia.data.EntityModificationManager;
import com.dorsalia.data.GlobalMultiplierManager;
import com.dorsalia.item.ModItems;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 1: loading as a mod. */
class ModLoadingTest {

    @BeforeEach
    void setUp() throws Exception {
        TestHost.reset();
    }

    @Test
    void registrationPutsTheItemAndItsTabIntoTheRegistries() {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse("entity_modifier:entity_modifier_item"));
        assertSame(ModItems.ENTITY_MODIFIER_ITEM.get(), item);
        assertEquals(1, new ItemStack(item).getMaxStackSize());

        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.parse("entity_modifier:main_tab"));
        // The tab must list exactly this one item, compared by item, so any extra display entry
        // fails the check.
        assertEquals(List.of(item), tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
        assertSame(item, tab.getIconItem().getItem());
    }

    @Test
    void commonSetupLoadsModificationsMultipliersAndActiveProfile() throws Exception {
        Files.createDirectories(TestHost.CONFIG);
        Files.writeString(TestHost.CONFIG.resolve("entity_modifications.json"), "{\"minecraft:zombie\": {\"maxHealth\": 40.0}}");
        Files.writeString(TestHost.CONFIG.resolve("global_attribute_multipliers.json"),
                "{\"multipliers\": {\"minecraft:armor\": 3.0}}");
        // The active profile file holds a bare JSON string: the profile name in quotes.
        Files.writeString(TestHost.CONFIG.resolve("active_profile.json"), "\"hard\"");

        // The host posts common setup on the mod bus and then runs the work queued there.
        TestHost.boot().post(new FMLCommonSetupEvent()).runQueuedWork();

        // Each assertion reads back one of the three files: the zombie's max health, the armor
        // multiplier and the active profile name.
        assertEquals(40.0, EntityModificationManager.getModification("minecraft:zombie").maxHealth);
        assertEquals(3.0, GlobalMultiplierManager.getData().getMultiplier("minecraft:armor"));
        assertEquals("hard", ConfigProfileManager.getActiveProfileName());
    }
}
