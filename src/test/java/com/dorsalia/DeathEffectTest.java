/*
 * Checks what happens when a configured mob dies to the player: death summons, explosions,
 * revives, killer effects, kill healing, and multiplied or custom drops and experience under luck
 * and looting. Helpers add entries to the zombie's config, and kill deals a 1000-point player
 * attack and returns the entities added to the level meanwhile. Stacks and xp then pick item
 * stacks and total experience out of those entities. Random rolls are tested by bounds over
 * repeated kills, not by exact values.
 */
package com.dorsalia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorsalia.data.EntityModificationData;
import com.dorsalia.data.EntityModificationData.DropEntry;
import com.dorsalia.data.EntityModificationData.ExpDropEntry;
import com.dorsalia.data.EntityModificationData.KillerEffectEntry;
import com.dorsalia.data.EntityModificationManager;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 6 and 7: death effects, drops and experience; issue 4 items 4, 5 and 6. */
class DeathEffectTest {
    /**
     * The player is added to the level so it can act as a killer with health, attributes, effects
     * and equipment.
     */
    private final ServerLevel level = new ServerLevel();
    private ServerPlayer player;

    @BeforeEach
    void setUp() throws Exception {
        TestHost.reset();
        player = new ServerPlayer(level);
        level.addFreshEntity(player);
    }

    private static EntityModificationData config(String type) {
        return EntityModificationManager.getOrCreateModification(type);
    }

    /**
     * Adds a custom zombie drop by registry id with a fixed count range and returns it, so a test
     * can then set its chance, component JSON or flags.
     */
    private static DropEntry zombieDrop(Item item, int min, int max) {
        DropEntry e = new DropEntry(BuiltInRegistries.ITEM.getKey(item).toString());
        e.countMin = min;
        e.countMax = max;
        config("minecraft:zombie").customDrops.add(e);
        return e;
    }

    /**
     * Same as the drop helper but for a custom experience entry, with its amount range.
     */
    private static ExpDropEntry zombieXp(int min, int max) {
        ExpDropEntry e = new ExpDropEntry();
        e.amountMin = min;
        e.amountMax = max;
        config("minecraft:zombie").customExpDrops.add(e);
        return e;
    }

    /**
     * Durations are given in seconds and checked in ticks, so 10 seconds is expected as 200 ticks.
     */
    private static void zombieKillerEffect(String id, int seconds, int amplifier) {
        KillerEffectEntry e = new KillerEffectEntry(id);
        e.durationSeconds = seconds;
        e.amplifier = amplifier;
        config("minecraft:zombie").killerEffects.add(e);
    }

    /** The player deals a lethal hit; returns the entities that joined the level meanwhile. */
    private List<Entity> kill(LivingEntity victim) {
        // The difference between the two snapshots is whatever the death produced: summoned mobs,
        // item entities and experience orbs.
        List<Entity> before = level.getEntities();
        // Clears the hurt cooldown so a second hit right after a revive still lands.
        victim.invulnerableTime = 0;
        // 1000 damage is more than any victim here can take, so the hit is lethal unless a revive
        // cancels the death.
        victim.hurt(player.damageSources().playerAttack(player), 1000);
        List<Entity> added = level.getEntities();
        added.removeAll(before);
        return added;
    }

    private static List<ItemStack> stacks(List<Entity> entities, Item item) {
        return entities.stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem())
                .filter(s -> s.getItem() == item).toList();
    }

    private static int xp(List<Entity> entities) {
        return entities.stream().filter(e -> e instanceof ExperienceOrb).mapToInt(e -> ((ExperienceOrb) e).getValue()).sum();
    }

    private void holdLootingSword(int looting) {
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        // Looting is looked up from the level's enchantment registry and applied at the given
        // level.
        sword.enchant(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.LOOTING), looting);
        player.setItemSlot(EquipmentSlot.MAINHAND, sword);
    }

    @Test
    void killedZombieSummonsExplodesAndRewardsItsKiller() {
        // Two cows, a power-4 explosion that sets fires, strength for 10 seconds at amplifier 1
        // for the killer, and a 4-health heal for any player who kills.
        Effects.put("minecraft:zombie", "death_summon", "entity", "minecraft:cow", "count", 2);
        Effects.put("minecraft:zombie", "death_explode", "power", 4.0f, "on_fire", true);
        zombieKillerEffect("minecraft:strength", 10, 1);
        Effects.put("minecraft:player", "kill_heal", "amount", 4.0);
        player.setHealth(10);
        Monster zombie = TestHost.spawn(level, EntityType.ZOMBIE);
        zombie.setPos(5, 0, 5);

        List<Entity> added = kill(zombie);

        List<Entity> cows = added.stream().filter(e -> e.getType() == EntityType.COW).toList();
        assertEquals(2, cows.size());
        // Each cow must land within 1.5 blocks of the zombie at (5, 0, 5) horizontally and at the
        // same height.
        cows.forEach(c -> assertTrue(Math.abs(c.getX() - 5) <= 1.5 && Math.abs(c.getZ() - 5) <= 1.5 && c.getY() == 0));
        assertEquals(List.of(new Level.Explosion(zombie, 5, 0, 5, 4.0f, true, Level.ExplosionInteraction.MOB)),
                level.getExplosions());
        // 10 health plus the 4-point kill heal gives 14.
        assertEquals(14.0f, player.getHealth());
        MobEffectInstance strength = player.getEffect(MobEffects.STRENGTH);
        assertEquals(200, strength.getDuration());
        assertEquals(1, strength.getAmplifier());
    }

    @Test
    void reviveCancelsDeathWhileChargesAndCooldownAllowAndSkipsTheOtherEffects() {
        // The zombie can revive once with no cooldown at half health; the wolf has three uses, a
        // 60 cooldown and a full heal.
        Effects.put("minecraft:zombie", "death_revive", "max_uses", 1, "cooldown", 0, "heal_percent", 0.5f);
        Effects.put("minecraft:zombie", "death_summon", "entity", "minecraft:cow", "count", 1);
        zombieKillerEffect("minecraft:strength", 10, 0);
        Effects.put("minecraft:wolf", "death_revive", "max_uses", 3, "cooldown", 60, "heal_percent", 1.0f);
        Effects.put("minecraft:player", "kill_heal", "amount", 4.0);
        player.setHealth(10);
        Monster zombie = TestHost.spawn(level, EntityType.ZOMBIE);
        LivingEntity wolf = TestHost.spawn(level, EntityType.WOLF);

        List<Entity> added = kill(zombie);
        assertTrue(zombie.isAlive());
        // Half of the zombie's 20 max health restores it to 10.
        assertEquals(10.0f, zombie.getHealth());
        // A revive skips every other death effect: no cow, no strength for the killer and no kill
        // heal.
        assertTrue(added.isEmpty());
        assertNull(player.getEffect(MobEffects.STRENGTH));
        assertEquals(10.0f, player.getHealth());

        added = kill(zombie); // no charge left
        assertFalse(zombie.isAlive());
        assertEquals(1, added.stream().filter(e -> e.getType() == EntityType.COW).count());
        assertEquals(14.0f, player.getHealth());

        kill(wolf);
        // heal_percent 1.0 brings the wolf back to 8, its full health.
        assertEquals(8.0f, wolf.getHealth());
        kill(wolf); // charges left, but within the cooldown
        assertFalse(wolf.isAlive());
    }

    @Test
    void killHealAndKillerEffectsApplyWithoutVictimAdvancedEffects() {
        Effects.put("minecraft:player", "kill_heal", "amount", 5.0);
        player.setHealth(10);
        kill(TestHost.spawn(level, EntityType.COW)); // a victim without any config
        // 10 plus the 5-point heal from killing a cow with no config.
        assertEquals(15.0f, player.getHealth());

        // A zero duration and a negative amplifier are raised to 20 ticks and amplifier 0, the
        // unknown effect is skipped, and 3 seconds of strength gives 60 ticks, so exactly two
        // effects remain.
        zombieKillerEffect("minecraft:speed", 0, -2);
        zombieKillerEffect("minecraft:no_such_effect", 5, 0);
        zombieKillerEffect("minecraft:strength", 3, 0);
        kill(TestHost.spawn(level, EntityType.ZOMBIE));
        assertEquals(20, player.getEffect(MobEffects.SPEED).getDuration());
        assertEquals(0, player.getEffect(MobEffects.SPEED).getAmplifier());
        assertEquals(60, player.getEffect(MobEffects.STRENGTH).getDuration());
        assertEquals(2, player.getActiveEffects().size());
    }

    @Test
    void dropsAndExperienceAreMultipliedAndCustomEntriesAdded() {
        // Vanilla drops are tripled and vanilla experience doubled; a diamond stack of 2 with
        // component JSON and 3 extra experience are added on top.
        Effects.put("minecraft:zombie", "drop_multiply", "multiplier", 3);
        Effects.put("minecraft:zombie", "exp_multiply", "multiplier", 2);
        zombieDrop(Items.DIAMOND, 2, 2).nbt = "{\"minecraft:max_stack_size\": 16, \"minecraft:custom_name\": \"Prize\"}";
        zombieXp(3, 3);

        List<Entity> added = kill(TestHost.spawn(level, EntityType.ZOMBIE));

        // The single rotten flesh drop is multiplied into three separate stacks.
        assertEquals(3, stacks(added, Items.ROTTEN_FLESH).size());
        List<ItemStack> diamonds = stacks(added, Items.DIAMOND);
        assertEquals(1, diamonds.size());
        assertEquals(2, diamonds.get(0).getCount());
        // The component JSON raises the stack limit to 16 and names the stack "Prize".
        assertEquals(16, diamonds.get(0).getMaxStackSize());
        assertEquals("Prize", diamonds.get(0).getHoverName().getString());
        assertEquals(13, xp(added)); // 5 x 2 + 3
    }

    @Test
    void customDropEntriesSkipBadOnesAndKeepTheRest() {
        EntityModificationData zombie = config("minecraft:zombie");
        zombie.disableVanillaDrops = true;
        zombieDrop(Items.DIAMOND, 5, 2);                 // bounds in reverse order
        zombieDrop(Items.STICK, -3, -1);                 // floored to nothing
        zombieDrop(Items.EMERALD, 1, 1).chance = 0.0;
        zombie.customDrops.add(new DropEntry("minecraft:no_such_item"));
        zombie.customDrops.add(new DropEntry("Bad Id!"));
        zombieDrop(Items.LEATHER, 1, 1).nbt = "{not snbt";
        zombieDrop(Items.GOLD_NUGGET, 1, 1).nbt = "{\"minecraft:no_such_component\": 1, \"minecraft:max_stack_size\": 8}";

        // With vanilla drops off, three item entities remain: diamonds counted between 2 and 5
        // whatever the bound order, leather dropped without components after its bad SNBT, and a
        // gold nugget that keeps its valid stack limit while the unknown component is ignored; the
        // stick, emerald, unknown item and bad id give nothing.
        List<Entity> added = kill(TestHost.spawn(level, EntityType.ZOMBIE));

        int diamonds = stacks(added, Items.DIAMOND).get(0).getCount();
        assertTrue(diamonds >= 2 && diamonds <= 5, "diamonds " + diamonds);
        assertTrue(stacks(added, Items.LEATHER).get(0).isComponentsPatchEmpty());
        assertEquals(8, stacks(added, Items.GOLD_NUGGET).get(0).getMaxStackSize());
        assertEquals(3, added.stream().filter(e -> e instanceof ItemEntity).count());
    }

    @Test
    void luckScalesTheChanceOfLuckAffectedEntries() {
        EntityModificationData zombie = config("minecraft:zombie");
        zombie.disableVanillaDrops = true;
        zombie.disableVanillaExp = true;
        DropEntry half = zombieDrop(Items.DIAMOND, 1, 1);
        half.chance = 0.5;
        half.luckAffected = true;
        zombieDrop(Items.EMERALD, 1, 1).luckAffected = true;
        ExpDropEntry halfXp = zombieXp(1, 1);
        halfXp.chance = 0.5;
        halfXp.luckAffected = true;

        // With luck 10, the 0.5 chances become 1.0, so every one of the ten kills must yield the
        // diamond and 1 experience.
        player.getAttribute(Attributes.LUCK).setBaseValue(10); // chance x 2
        for (int i = 0; i < 10; i++) {
            List<Entity> added = kill(TestHost.spawn(level, EntityType.ZOMBIE));
            assertEquals(1, stacks(added, Items.DIAMOND).size());
            assertEquals(1, xp(added));
        }
        // With luck -10, the emerald's chance drops to zero, so none of the ten kills may drop
        // one.
        player.getAttribute(Attributes.LUCK).setBaseValue(-10); // chance x 0
        for (int i = 0; i < 10; i++) {
            assertTrue(stacks(kill(TestHost.spawn(level, EntityType.ZOMBIE)), Items.EMERALD).isEmpty());
        }
    }

    @Test
    void lootingAddsUpToItsLevelOnlyToLootingAffectedDrops() {
        config("minecraft:zombie").disableVanillaDrops = true;
        zombieDrop(Items.DIAMOND, 1, 1).lootingAffected = true;
        zombieDrop(Items.STICK, 1, 1);
        holdLootingSword(3);

        int most = 0;
        for (int i = 0; i < 30; i++) {
            // Looting 3 adds between 0 and 3 to the looting-affected diamond, giving 1 to 4, while
            // the plain stick stays at 1; across 30 kills at least one count must exceed 1.
            List<Entity> added = kill(TestHost.spawn(level, EntityType.ZOMBIE));
            int count = stacks(added, Items.DIAMOND).get(0).getCount();
            assertTrue(count >= 1 && count <= 4, "count " + count);
            most = Math.max(most, count);
            assertEquals(1, stacks(added, Items.STICK).get(0).getCount());
        }
        assertTrue(most > 1);
    }

    @Test
    void disableVanillaExpAloneDropsNoExperience() {
        config("minecraft:zombie").disableVanillaExp = true;

        List<Entity> added = kill(TestHost.spawn(level, EntityType.ZOMBIE));

        assertEquals(0, xp(added));
        // Turning off vanilla experience leaves vanilla drops alone, so the rotten flesh stack
        // still appears.
        assertEquals(1, stacks(added, Items.ROTTEN_FLESH).size());
    }

    @Test
    void lootingOfTheKillingBlowRaisesLootingAffectedExperience() {
        config("minecraft:zombie").disableVanillaExp = true;
        // The entry's base amount is 0, so any experience comes from looting 3, which allows up to
        // 3 per kill; over 20 kills some must appear.
        zombieXp(0, 0).lootingAffected = true;
        holdLootingSword(3);

        int total = 0;
        for (int i = 0; i < 20; i++) {
            int xp = xp(kill(TestHost.spawn(level, EntityType.ZOMBIE)));
            assertTrue(xp <= 3, "xp " + xp);
            total += xp;
        }
        assertTrue(total > 0);
    }
}
