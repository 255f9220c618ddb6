/*
 * Checks the Curios integration: the slots and per-slot items the handler reports, equipping
 * configured curios when an entity spawns, and ticking worn curios. Config goes through the static
 * modification manager, spawned entities are inspected with worn, and tick counts are read from
 * the gold nugget item cast to CurioItem. Whether a worn curio ticks depends on whether the
 * wearer's type has advanced effects.
 */
package com.dorsalia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorsalia.curios.CuriosCompatHandler;
import com.dorsalia.data.EntityModificationData;
import com.dorsalia.data.EntityModificationManager;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import top.theillusive4.curios.api.CurioItem;
import top.theillusive4.curios.api.CuriosApi;

/** Job 11: Curios slots, items, equipment on spawn and the curio tick. */
class CuriosCompatTest {
    /**
     * One level per test instance; every spawn and tick goes through it.
     */
    private final ServerLevel level = new ServerLevel();

    @BeforeEach
    void setUp() throws Exception {
        TestHost.reset();
    }

    private static ItemStack worn(LivingEntity entity, String slot) {
        // Reads only the first stack of the named slot, which is where a single configured item is
        // expected to go.
        return CuriosApi.getCuriosInventory(entity).getCurios().get(slot).getStacks().get(0);
    }

    @Test
    void spawnedZombieWearsItsCurioAndTicksItWhileItHasAdvancedEffects() {
        EntityModificationManager.getOrCreateModification("minecraft:zombie").curiosEquipment.put("ring", "minecraft:gold_nugget");
        // An enabled advanced effect for the zombie type only; the wolf type gets equipment but no
        // effects.
        Effects.put("minecraft:zombie", "regen_fixed");
        EntityModificationManager.getOrCreateModification("minecraft:wolf").curiosEquipment.put("ring", "minecraft:gold_nugget");
        LivingEntity z = TestHost.spawn(level, EntityType.ZOMBIE);
        LivingEntity wolf = TestHost.spawn(level, EntityType.WOLF);
        assertSame(Items.GOLD_NUGGET, worn(z, "ring").getItem());
        assertSame(Items.GOLD_NUGGET, worn(wolf, "ring").getItem());

        // The count belongs to the item, so every stack of it shares one counter; it is read
        // before and after the five ticks, and the difference is compared.
        int before = ((CurioItem) Items.GOLD_NUGGET).getTickCount();
        for (int i = 0; i < 5; i++) level.tick();

        // Only the zombie's ring ticks: the wolf's type has no advanced effects.
        assertEquals(before + 5, ((CurioItem) Items.GOLD_NUGGET).getTickCount());
    }

    @Test
    void slotsAndTheItemsEachSlotTakes() {
        // Each slot is rendered as id, "x", size, so "ringx2" is the ring slot with two stacks.
        List<String> slots = CuriosCompatHandler.getAllSlots().stream().map(s -> s.slotId + "x" + s.size).toList();
        assertEquals(List.of("ringx2", "necklacex1", "headx1"), slots);
        assertEquals(List.of(Identifier.parse("minecraft:gold_nugget")), CuriosCompatHandler.getItemsForSlot("ring"));
        assertEquals(List.of(Identifier.parse("minecraft:emerald")), CuriosCompatHandler.getItemsForSlot("necklace"));
        // A slot that exists but takes no items returns an empty list.
        assertEquals(List.of(), CuriosCompatHandler.getItemsForSlot("head"));
    }

    @Test
    void badEquipmentEntriesAreSkippedAndTheOthersEquipped() {
        EntityModificationData zombie = EntityModificationManager.getOrCreateModification("minecraft:zombie");
        zombie.curiosEquipment.put("back", "minecraft:diamond");        // a slot the entity lacks
        // An unknown item and an unparseable id are both skipped without stopping the ring from
        // being equipped.
        zombie.curiosEquipment.put("necklace", "minecraft:no_such_item");
        zombie.curiosEquipment.put("head", "Bad Id!");
        zombie.curiosEquipment.put("ring", "minecraft:gold_nugget");

        LivingEntity z = TestHost.spawn(level, EntityType.ZOMBIE);

        assertSame(Items.GOLD_NUGGET, worn(z, "ring").getItem());
        // The skipped slots stay empty rather than holding a placeholder stack.
        assertTrue(worn(z, "necklace").isEmpty());
        assertTrue(worn(z, "head").isEmpty());
    }
}
