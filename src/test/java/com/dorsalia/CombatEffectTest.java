/*
 * Tests combat effects configured per entity type through Effects.put. Each test spawns entities
 * into a ServerLevel, delivers a hit or damage call, then asserts health, effects, motion,
 * absorption or ownership. JUnit Jupiter makes a new instance per test, so each test gets its own
 * level field, and setUp adds a fresh player to it after TestHost.reset(). Expected numbers rest
 * on a 20-health player, a 10-health cow, a zombie hit of 3 and a bare player hit of 1. Tests that
 * hit one target twice clear invulnerableTime in between, because a hit inside the window is
 * ignored.
 */
package com.dorsalia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 4: attack effects at incoming damage, then the damage pipeline; issue 4 items 2 and 3. */
class CombatEffectTest {
    private final ServerLevel level = new ServerLevel();
    private ServerPlayer player;

    @BeforeEach
    void setUp() throws Exception {
        TestHost.reset();
        player = new ServerPlayer(level);
        level.addFreshEntity(player);
    }

    @Test
    void zombieHitSetsFireWitherAndKnockbackAndStealsLife() {
        Effects.put("minecraft:zombie", "burn_attack", "duration", 3);
        Effects.put("minecraft:zombie", "wither_attack", "duration", 2, "level", 2);
        Effects.put("minecraft:zombie", "knockback_up", "power", 0.8);
        Effects.put("minecraft:zombie", "lifesteal", "ratio", 0.5f, "fixed", 1.0);
        Monster zombie = TestHost.spawn(level, EntityType.ZOMBIE);
        zombie.setHealth(10);

        zombie.doHurtTarget(level, player);

        // The zombie's hit of 3 takes the player from 20 to 17. Burn duration 3 becomes 60 fire
        // ticks; wither level 2 with duration 2 becomes amplifier 1 for 40 ticks; knockback power
        // 0.8 sets the vertical motion to 0.8.
        assertEquals(17.0f, player.getHealth());
        assertEquals(60, player.getRemainingFireTicks());
        MobEffectInstance wither = player.getEffect(MobEffects.WITHER);
        assertEquals(1, wither.getAmplifier());
        assertEquals(40, wither.getDuration());
        assertEquals(0.8, player.getDeltaMovement().y);
        // Lifesteal heals 3 x 0.5 + 1 fixed = 2.5, so the zombie goes from 10 to 12.5.
        assertEquals(12.5f, zombie.getHealth());
    }

    @Test
    void attackerBonusesMultiply() {
        Effects.put("minecraft:zombie", "damage_percent_bonus", "ratio", 0.5f);
        Effects.put("minecraft:zombie", "critical_hit", "chance", 1.0f, "multiplier", 2.0f);
        Effects.put("minecraft:zombie", "low_hp_damage_boost", "multiplier", 1.0f);
        Monster zombie = TestHost.spawn(level, EntityType.ZOMBIE);
        // At 10 of 20 health the zombie has lost half, and the expected damage counts this as a
        // 1.5 boost from multiplier 1.0.
        zombie.setHealth(10);

        zombie.doHurtTarget(level, player); // 3 x 1.5 x 2 x 1.5

        // 13.5 damage leaves 20 - 13.5 = 6.5.
        assertEquals(6.5f, player.getHealth(), 1e-4);
    }

    @Test
    void trueDamageComesOffHealthBeforeExecuteReadsIt() {
        Effects.put("minecraft:player", "true_damage", "amount", 2.0);
        Effects.put("minecraft:player", "execute", "threshold", 0.5f);
        Animal cow = TestHost.spawn(level, EntityType.COW);

        player.attack(cow); // 10 - 2 true - 1 hit; 8 of 10 is above the threshold
        assertEquals(7.0f, cow.getHealth(), 1e-4);

        cow.invulnerableTime = 0;
        player.attack(cow); // 7 - 2 = 5 of 10 is at the threshold: executed
        assertFalse(cow.isAlive());
    }

    @Test
    void lifestealAndTrueDamageFollowTheDamageThatLands() {
        Effects.put("minecraft:player", "lifesteal", "ratio", 1.0f);
        Effects.put("minecraft:cow", "damage_reduction", "ratio", 0.5f);
        Animal cow = TestHost.spawn(level, EntityType.COW);
        player.setHealth(10);

        player.attack(cow); // 1 halved
        // Lifesteal ratio 1.0 heals only the 0.5 that lands after the cow's reduction, not the 1
        // swung, so the player goes from 10 to 10.5.
        assertEquals(10.5f, player.getHealth(), 1e-4);

        Effects.put("minecraft:player", "true_damage", "amount", 2.0);
        Effects.put("minecraft:cow", "dodge", "chance", 1.0f);
        cow.invulnerableTime = 0;
        player.attack(cow);
        // With a certain dodge, neither the true damage nor the lifesteal applies: the cow stays
        // at 9.5 and the player at 10.5.
        assertEquals(9.5f, cow.getHealth(), 1e-4);
        assertEquals(10.5f, player.getHealth(), 1e-4);
    }

    @Test
    void defenderReductionsFollowTheDamageType() {
        Effects.put("minecraft:player", "damage_reduction", "ratio", 0.5f);
        Effects.put("minecraft:player", "explosion_resist", "ratio", 0.5f);
        Effects.put("minecraft:player", "magic_resist", "ratio", 0.5f);
        Monster zombie = TestHost.spawn(level, EntityType.ZOMBIE);

        player.hurt(player.damageSources().magic(), 8);
        // Magic damage is 8 x 0.5 general x 0.5 magic = 2, so health goes from 20 to 18; the
        // explosion below is halved twice the same way.
        assertEquals(18.0f, player.getHealth(), 1e-4);
        player.invulnerableTime = 0;
        player.hurt(player.damageSources().explosion(null, null), 8);
        assertEquals(16.0f, player.getHealth(), 1e-4);
        player.invulnerableTime = 0;
        zombie.doHurtTarget(level, player); // 3, only the general reduction
        assertEquals(14.5f, player.getHealth(), 1e-4);

        // Added only after the player has taken damage, so the lost fraction is 5.5 / 20 = 0.275
        // when the next hit lands, which gives 14.5 - 1.45 = 13.05.
        Effects.put("minecraft:player", "low_hp_damage_reduce", "max_reduction", 1.0f);
        player.invulnerableTime = 0;
        player.hurt(player.damageSources().magic(), 8); // 2 x (1 - 0.275 lost)
        assertEquals(13.05f, player.getHealth(), 1e-4);
    }

    @Test
    void thornsReflectTheDamageLeftAfterDodge() {
        Effects.put("minecraft:cow", "thorns", "ratio", 0.5f);
        Animal cow = TestHost.spawn(level, EntityType.COW);

        cow.hurt(player.damageSources().playerAttack(player), 4);
        assertEquals(6.0f, cow.getHealth());
        // Thorns at 0.5 sends back 2 of the 4 the cow took, so the player drops from 20 to 18.
        assertEquals(18.0f, player.getHealth());

        Effects.put("minecraft:cow", "dodge", "chance", 1.0f);
        cow.invulnerableTime = 0;
        player.invulnerableTime = 0;
        cow.hurt(player.damageSources().playerAttack(player), 4);
        // A dodged hit leaves nothing to reflect, so both healths stay where they were.
        assertEquals(6.0f, cow.getHealth());
        assertEquals(18.0f, player.getHealth());
    }

    @Test
    void extendedInvulnerabilityIgnoresHitsForTheLongerWindow() {
        Effects.put("minecraft:cow", "extended_invuln", "ticks", 30);
        Animal cow = TestHost.spawn(level, EntityType.COW);

        cow.hurt(player.damageSources().magic(), 1);
        for (int i = 0; i < 35; i++) level.tick();
        cow.hurt(player.damageSources().magic(), 1);
        // The second hit, 35 ticks after the first, is ignored, and the third, at 40 ticks, lands,
        // so the window ends after tick 35 and by tick 40.
        assertEquals(9.0f, cow.getHealth());
        for (int i = 0; i < 5; i++) level.tick();
        cow.hurt(player.damageSources().magic(), 1);
        assertEquals(8.0f, cow.getHealth());
    }

    @Test
    void projectileReflectTurnsArrowsBackButNotMeleeHits() {
        Effects.put("minecraft:cow", "projectile_reflect", "chance", 1.0f);
        Animal cow = TestHost.spawn(level, EntityType.COW);
        Arrow arrow = TestHost.spawn(level, EntityType.ARROW);
        arrow.setDeltaMovement(1, 0.5, 0);

        Effects.put("minecraft:player", "true_damage", "amount", 2.0);
        cow.hurt(player.damageSources().arrow(arrow, player), 4);
        // The reflected arrow deals nothing, not even the player's true damage; its motion is
        // negated and the cow becomes its owner.
        assertEquals(10.0f, cow.getHealth());
        assertEquals(new Vec3(-1, -0.5, 0), arrow.getDeltaMovement());
        assertSame(cow, arrow.getOwner());

        cow.invulnerableTime = 0;
        cow.hurt(player.damageSources().playerAttack(player), 4);
        // A melee hit is not reflected: 4 plus 2 true damage takes the cow from 10 to 4.
        assertEquals(4.0f, cow.getHealth());
    }

    @Test
    void multiStrikeAddsDamageRatioOfTheHitPerExtraStrike() {
        Effects.put("minecraft:zombie", "multi_strike", "count", 3, "damage_ratio", 0.5f);
        Monster zombie = TestHost.spawn(level, EntityType.ZOMBIE);

        zombie.doHurtTarget(level, player); // 3 + 3 x 0.5 x 2

        // A count of 3 means two extra strikes of 1.5 each on top of the 3, so 6 damage takes the
        // player from 20 to 14.
        assertEquals(14.0f, player.getHealth());
    }

    @Test
    void absorptionShieldIsGrantedOnlyOnceThePreviousOneIsUsedUp() {
        Effects.put("minecraft:player", "absorption_shield", "amount", 4.0);

        player.hurt(player.damageSources().magic(), 3);
        // The first hit grants the 4-point shield, which absorbs all 3 and leaves 1.
        assertEquals(1.0f, player.getAbsorptionAmount());
        assertEquals(20.0f, player.getHealth());

        player.invulnerableTime = 0;
        player.hurt(player.damageSources().magic(), 3);
        // The leftover 1 still exists, so no new shield is granted: it absorbs 1, and health takes
        // the other 2.
        assertEquals(0.0f, player.getAbsorptionAmount());
        assertEquals(18.0f, player.getHealth());

        player.invulnerableTime = 0;
        player.hurt(player.damageSources().magic(), 3);
        // Absorption was at 0, so a fresh 4 is granted and absorbs the hit, leaving 1 and keeping
        // health at 18.
        assertEquals(1.0f, player.getAbsorptionAmount());
        assertEquals(18.0f, player.getHealth());
    }
}
