/*
 * Checks what happens when an entity joins a level. Per-type settings from
 * EntityModificationManager are written onto the new entity, then global multipliers and random
 * fluctuations from GlobalMultiplierManager scale its attributes on top. Each test edits the
 * shared in-memory config through config, which creates the entry for a type on demand. It then
 * spawns through TestHost.spawn, which adds the entity to the test's ServerLevel and so runs the
 * join handling. The config is static, so setUp resets it before each test.
 */
package com.dorsalia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorsalia.data.EntityModificationData;
import com.dorsalia.data.EntityModificationManager;
import com.dorsalia.data.GlobalMultiplierData;
import com.dorsalia.data.GlobalMultiplierManager;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.vehicle.minecart.Minecart;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 2 and 3: per-type modifications and global multipliers applied when an entity joins a level. */
class SpawnModificationTest {
    private final ServerLevel level = new ServerLevel();

    @BeforeEach
    void setUp() throws Exception {
        TestHost.reset();
    }

    /**
     * Returns the live entry for the type, so field writes made by a test apply to later spawns
     * without any save.
     */
    private static EntityModificationData config(String type) {
        return EntityModificationManager.getOrCreateModification(type);
    }

    @Test
    void zombieJoiningTheLevelGetsItsTypeSettings() {
        EntityModificationData zombie = config("minecraft:zombie");
        zombie.maxHealth = 40.0;
        zombie.armor = 10.0;
        zombie.scale = 2.0f;
        zombie.glowing = true;
        zombie.customName = "Brute";
        zombie.customNameVisible = true;
        zombie.persistenceRequired = true;
        zombie.canPickUpLoot = true;
        zombie.noAi = true;
        zombie.fireImmune = true;

        Monster m = TestHost.spawn(level, EntityType.ZOMBIE);
        // Fire damage of 4 leaves health at 40 below, which shows that fireImmune was applied.
        m.hurt(m.damageSources().onFire(), 4);

        assertEquals(40.0f, m.getMaxHealth());
        // Health is raised along with max health, so the zombie starts full at 40.
        assertEquals(40.0f, m.getHealth());
        assertEquals(10.0, m.getAttributeValue(Attributes.ARMOR), 1e-9);
        assertEquals(2.0f, m.getScale());
        assertTrue(m.hasGlowingTag());
        assertEquals("Brute", m.getName().getString());
        assertTrue(m.isCustomNameVisible());
        assertTrue(m.isPersistenceRequired() && m.canPickUpLoot() && m.isNoAi());
    }

    @Test
    void onlyTheConfiguredTypeAndFieldsChange() {
        EntityModificationData zombie = config("minecraft:zombie");
        zombie.attackDamage = 9.0;
        zombie.customNameVisible = true; // without a custom name it is not applied
        zombie.noAi = false;             // false never touches the AI
        config("minecraft:cow").isBaby = true;

        Monster m = TestHost.spawn(level, EntityType.ZOMBIE);
        Animal cow = TestHost.spawn(level, EntityType.COW);
        Monster other = TestHost.spawn(level, EntityType.WITHER);

        assertEquals(9.0, m.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
        // Armor stays at the vanilla zombie base of 2 and health at 20, because attackDamage is
        // the only attribute set for the zombie.
        assertEquals(2.0, m.getAttributeValue(Attributes.ARMOR), 1e-9);
        assertEquals(20.0f, m.getHealth());
        assertNull(m.getCustomName());
        assertFalse(m.isCustomNameVisible() || m.isNoAi());
        assertTrue(cow.isBaby());
        // The wither has no entry, so its attack damage keeps the 2 it spawned with.
        assertEquals(2.0, other.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
    }

    @Test
    void arrowMinecartAndItemEntitiesGetTheirOwnSettings() {
        EntityModificationData arrow = config("minecraft:arrow");
        arrow.baseDamage = 6.5;
        arrow.piercing = 3;
        arrow.punch = 2;
        EntityModificationData cart = config("minecraft:minecart");
        cart.maxSpeed = 1.2;
        cart.invulnerable = true;
        EntityModificationData item = config("minecraft:item");
        item.lifespan = 1200;
        item.pickupDelay = 40;

        Arrow a = TestHost.spawn(level, EntityType.ARROW);
        Minecart mc = TestHost.spawn(level, EntityType.MINECART);
        ItemEntity drop = new ItemEntity(level, 0, 0, 0, new ItemStack(Items.DIAMOND));
        level.addFreshEntity(drop);

        assertEquals(6.5, a.getBaseDamage());
        assertEquals(3, a.getPierceLevel());
        // The punch setting is read back as the arrow's knockback.
        assertEquals(2, a.getKnockback());
        assertEquals(1.2, mc.getMaxSpeed());
        assertTrue(mc.isInvulnerable());
        // A lifespan of 1200 shows up as age 4800, which is 1200 ticks short of the vanilla
        // despawn age of 6000.
        assertEquals(4800, drop.getAge());
        assertEquals(40, drop.getPickUpDelay());

        item.neverPickUp = true; // wins over pickupDelay
        ItemEntity kept = new ItemEntity(level, 0, 0, 0, new ItemStack(Items.DIAMOND));
        level.addFreshEntity(kept);
        // With neverPickUp set, the pickup delay is Short.MAX_VALUE whatever pickupDelay says. The
        // entry is live, so the second item sees the change without a respawn of the first.
        assertEquals(Short.MAX_VALUE, kept.getPickUpDelay());
    }

    @Test
    void jumpStrengthIsApplied() {
        config("minecraft:zombie").jumpStrength = 0.9;

        Monster m = TestHost.spawn(level, EntityType.ZOMBIE);

        assertEquals(0.9, m.getAttributeValue(Attributes.JUMP_STRENGTH), 1e-9);
    }

    @Test
    void globalMultiplierAndFluctuationScaleOnTopOfTheTypeSettings() {
        config("minecraft:zombie").maxHealth = 30.0;
        GlobalMultiplierData global = GlobalMultiplierManager.getData();
        global.setMultiplier("minecraft:max_health", 2.0);
        global.setMultiplier("minecraft:attack_damage", 2.0);
        global.setFluctuation("minecraft:attack_damage", 1.5, 1.5);

        Monster m = TestHost.spawn(level, EntityType.ZOMBIE);
        Animal cow = TestHost.spawn(level, EntityType.COW); // has no attack damage: skipped, the rest applies

        // Worked case: max health 30 from the type entry times multiplier 2 gives 60. Attack
        // damage has the vanilla base 3; times 2, times a fluctuation fixed at 1.5 by equal
        // bounds, it gives 9.
        assertEquals(60.0f, m.getMaxHealth());
        assertEquals(60.0f, m.getHealth());
        assertEquals(9.0, m.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
        // The cow lacks attack damage, so that multiplier is skipped, but the max-health
        // multiplier still doubles its vanilla 10 to 20.
        assertEquals(20.0f, cow.getHealth());
    }

    @Test
    void neutralMultipliersTakeOffTheModifiersGivenAtAnEarlierJoin() {
        GlobalMultiplierData global = GlobalMultiplierManager.getData();
        global.setMultiplier("minecraft:armor", 2.0);
        global.setFluctuation("minecraft:armor", 1.5, 1.5);
        Monster m = TestHost.spawn(level, EntityType.ZOMBIE);
        // Armor after the first join is 2 × 2 × 1.5 = 6.
        assertEquals(6.0, m.getAttributeValue(Attributes.ARMOR), 1e-9);

        global.reset();
        // After the reset every multiplier is neutral. Joining again must take off the modifiers
        // added at the first join rather than stack new ones, which brings armor back to 2.
        new ServerLevel().addFreshEntity(m); // joins again, as after a reload

        assertEquals(2.0, m.getAttributeValue(Attributes.ARMOR), 1e-9);
    }

    @Test
    void fluctuationRollsWithinBoundsGivenInEitherOrderAndMultiplierOneIsNoChange() {
        GlobalMultiplierData global = GlobalMultiplierManager.getData();
        // Bounds given high first still roll between 1 and 2, so armor on base 2 lands in 2..4.
        global.setFluctuation("minecraft:armor", 2.0, 1.0);
        global.setMultiplier("minecraft:max_health", 3.0);
        // Setting a multiplier back to 1 leaves max health at the vanilla 20.
        global.setMultiplier("minecraft:max_health", 1.0);

        Set<Double> seen = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            Monster m = TestHost.spawn(level, EntityType.ZOMBIE);
            double armor = m.getAttributeValue(Attributes.ARMOR);
            assertTrue(armor >= 2.0 && armor <= 4.0, "armor " + armor);
            assertEquals(20.0f, m.getMaxHealth());
            seen.add(armor);
        }
        // More than one distinct armor value over 20 spawns shows that each join rolls its own
        // fluctuation.
        assertTrue(seen.size() > 1);
    }
}
