/*
 * Checks the advanced effects that run on entity ticks. They are set up per entity type through
 * Effects.put, which takes a type, an effect id and name/value parameter pairs. Each level.tick
 * advances every entity in the level by one tick. The tests tick in counts around 20 because
 * healing and thorn damage act once every 20 ticks. setUp clears the config so that effects do not
 * carry from one test into the next.
 */
package com.dorsalia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.monster.Monster;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 5: effects run on each entity tick. */
class TickEffectTest {
    private final ServerLevel level = new ServerLevel();

    @BeforeEach
    void setUp() throws Exception {
        TestHost.reset();
    }

    private void tick(int times) {
        for (int i = 0; i < times; i++) level.tick();
    }

    @Test
    void fixedAndPercentRegenerationHealOncePerSecond() {
        Effects.put("minecraft:zombie", "regen_fixed", "amount", 2.0);
        Effects.put("minecraft:zombie", "regen_percent", "ratio", 0.1f);
        Monster zombie = TestHost.spawn(level, EntityType.ZOMBIE);
        zombie.setHealth(10);

        tick(19);
        assertEquals(10.0f, zombie.getHealth());
        tick(1);
        // Both heals land on tick 20: the fixed 2 plus 0.1 × max health 20 = 2, so 10 becomes 14.
        assertEquals(14.0f, zombie.getHealth(), 1e-4);
    }

    @Test
    void lowHpRegenBoostHealsOnlyBelowTheThreshold() {
        Effects.put("minecraft:zombie", "low_hp_regen_boost", "threshold", 0.3f, "multiplier", 3.0f);
        Monster low = TestHost.spawn(level, EntityType.ZOMBIE);
        low.setHealth(4);
        Monster high = TestHost.spawn(level, EntityType.ZOMBIE);
        high.setHealth(10);

        tick(20);

        assertEquals(6.4f, low.getHealth(), 1e-4); // 4 + (1 - 0.2) x 3
        // Health 10 of 20 is a ratio of 0.5, above the 0.3 threshold, so no heal happens.
        assertEquals(10.0f, high.getHealth());
    }

    @Test
    void naturalRegenFullHealsOnlyAfterTheDelayWithoutDamage() {
        Effects.put("minecraft:zombie", "natural_regen_full", "delay", 0);
        Effects.put("minecraft:wolf", "natural_regen_full", "delay", 60);
        Monster zombie = TestHost.spawn(level, EntityType.ZOMBIE);
        zombie.setHealth(5);
        Wolf wolf = TestHost.spawn(level, EntityType.WOLF);
        wolf.setHealth(4);

        tick(1); // first sight starts the timer
        assertEquals(5.0f, zombie.getHealth());
        tick(1);
        // With delay 0, the second tick heals the zombie to its full 20.
        assertEquals(20.0f, zombie.getHealth());
        tick(40);
        // After 42 ticks the wolf's delay of 60 has not yet passed, so it is still at 4.
        assertEquals(4.0f, wolf.getHealth());
    }

    @Test
    void phaseTransitionRaisesAttackAndSpeedPerPhaseAndDropsThemWhenHealed() {
        Effects.put("minecraft:zombie", "phase_transition", "thresholds", List.of(0.5, 0.25),
                "attack_bonus", 0.5f, "speed_bonus", 0.5f);
        Monster zombie = TestHost.spawn(level, EntityType.ZOMBIE);

        zombie.setHealth(9);
        tick(1);
        // Health 9 of 20 is 0.45, which is below only the 0.5 threshold. That is one phase, so
        // attack is 3 × 1.5 = 4.5 and speed is 0.23 × 1.5 = 0.345.
        assertEquals(4.5, zombie.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
        assertEquals(0.345, zombie.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);

        zombie.setHealth(4);
        tick(1);
        // Health 4 is 0.2, below both thresholds. Two phases add 0.5 each, so attack is 3 × 2 = 6
        // and speed is 0.23 × 2 = 0.46.
        assertEquals(6.0, zombie.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
        assertEquals(0.46, zombie.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);

        zombie.setHealth(20);
        tick(1);
        // Back at full health both bonuses are taken off, leaving the vanilla 3 and 0.23.
        assertEquals(3.0, zombie.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
        assertEquals(0.23, zombie.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
    }

    @Test
    void lowHpSpeedBoostFollowsTheCurrentHealth() {
        Effects.put("minecraft:zombie", "low_hp_speed_boost", "multiplier", 1.0f);
        Monster zombie = TestHost.spawn(level, EntityType.ZOMBIE);

        zombie.setHealth(10);
        tick(1);
        // Half of the health is missing; times multiplier 1, that raises speed by half: 0.23 × 1.5
        // = 0.345.
        assertEquals(0.345, zombie.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
        zombie.setHealth(20);
        tick(1);
        assertEquals(0.23, zombie.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
    }

    @Test
    void aurasHurtAndSlowOthersInRangeOnly() {
        Effects.put("minecraft:zombie", "thorn_aura", "damage", 2.0, "range", 5.0);
        Effects.put("minecraft:zombie", "slow_aura", "range", 8.0, "slow_level", 2);
        ServerPlayer near = new ServerPlayer(level);
        near.setPos(3, 0, 0);
        level.addFreshEntity(near);
        ServerPlayer far = new ServerPlayer(level);
        far.setPos(30, 0, 0);
        level.addFreshEntity(far);
        Monster zombie = TestHost.spawn(level, EntityType.ZOMBIE);

        tick(20);
        // By tick 20 the thorn aura has hit the near player once for 2, but the slow aura has not
        // yet applied.
        assertEquals(18.0f, near.getHealth());
        assertFalse(near.hasEffect(MobEffects.SLOWNESS));
        tick(20);
        assertEquals(16.0f, near.getHealth());
        // Slow level 2 is applied as amplifier 1.
        assertEquals(1, near.getEffect(MobEffects.SLOWNESS).getAmplifier());
        assertEquals(20.0f, far.getHealth());
        assertFalse(far.hasEffect(MobEffects.SLOWNESS));
        // The far player at distance 30 is outside both ranges, and the auras never hurt the
        // zombie that carries them.
        assertEquals(20.0f, zombie.getHealth());
    }
}
