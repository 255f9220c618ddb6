/*
 * Applies per-entity-type combat modifiers to damage events, looked up from
 * EntityModificationManager by the registry id of the entity's type. Two static event subscribers
 * do the work. The incoming-damage handler adds on-hit fire, wither, upward knockback, extra
 * strike damage and an absorption shield. The pre-damage handler passes the damage through a fixed
 * chain of apply methods that scale, zero or replace it. Each effect is read from advancedEffects
 * by a string key and is skipped unless present and enabled; missing or non-numeric params fall
 * back to defaults, and every random roll shares one static Random.
 */
package com.dorsalia.event;

import com.dorsalia.data.EntityModificationData;
import com.dorsalia.data.EntityModificationManager;

import java.util.Random;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class CombatEffectHandler {

    /**
     * One generator serves the critical hit, dodge and projectile reflect rolls. Each roll draws a
     * float in [0,1) and succeeds when it is below the chance, so a chance of 0 never fires and a
     * chance of 1 or more always fires.
     */
    private static final Random RANDOM = new Random();

    @SubscribeEvent
    public static void onLivingAttack(LivingIncomingDamageEvent event) {
        LivingEntity target = event.getEntity();
        DamageSource source = event.getSource();
        Entity attacker = source.getEntity();
        // The amount is captured once and handed to both process methods, so multi_strike computes
        // from the incoming amount rather than re-reading the event.
        float damage = event.getAmount();

        // Skip if no living attacker
        if (attacker instanceof LivingEntity livingAttacker) {
            // 攻击效果检查 - 使用attacker的属性
            EntityModificationData attackerEffects = getAttackEffects(livingAttacker);
            // Null when the attacker's type has no modification entry, in which case no attack
            // effects run.
            if (attackerEffects != null) {
                processAttackEffects(livingAttacker, target, damage, attackerEffects, event);
            }
        }

        // 防御效果检查 - 使用target的属性
        EntityModificationData targetEffects = getDefenseEffects(target);
        // Defense effects are checked on every incoming hit, including damage with no attacker at
        // all, such as falls or fire.
        if (targetEffects != null) {
            processDefenseEffects(target, source, damage, targetEffects, event);
        }
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent.Pre event) {
        LivingEntity target = event.getEntity();
        DamageSource source = event.getSource();
        Entity attacker = source.getEntity();
        // Health is read before true damage lowers it, so restoring it after a dodge or reflect
        // also undoes the true damage.
        float healthBefore = target.getHealth();

        // Order matters here: the attacker multipliers run first, then defender reductions, then
        // dodge, which zeroes the result. Thorns reads the damage after dodge, so a dodged hit
        // reflects nothing. Projectile reflect runs after thorns, so thorns still reflects the
        // full amount before reflect cancels the hit. Lifesteal runs last, on the damage that lands.
        if (attacker instanceof LivingEntity livingAttacker) {
            // Damage Percent Bonus (Attacker)
            applyDamagePercentBonus(livingAttacker, event);

            // True Damage (Attacker)
            applyTrueDamage(livingAttacker, target, event);

            // Execute (Attacker)
            applyExecute(livingAttacker, target, event);

            // Critical Hit (Attacker)
            applyCriticalHit(livingAttacker, event);

            // Low HP Damage Boost (Attacker)
            applyLowHpDamageBoost(livingAttacker, event);
        }

        // Damage Reduction (Defender)
        applyDamageReduction(target, event);

        // Explosion Resist (Defender)
        applyExplosionResist(target, source, event);

        // Magic Resist (Defender)
        applyMagicResist(target, source, event);

        // Dodge (Defender)
        boolean avoided = applyDodge(target, event);

        // Low HP Damage Reduce (Defender)
        applyLowHpDamageReduce(target, event);

        // Thorns (Defender)
        applyThorns(target, attacker, event);

        // Extended Invulnerability (Defender)
        applyExtendedInvuln(target, event);

        // Projectile Reflect (Defender)
        avoided |= applyProjectileReflect(target, source, event);

        // A dodged or reflected hit costs no true damage either
        if (avoided) target.setHealth(healthBefore);

        // Lifesteal (Attacker)
        if (attacker instanceof LivingEntity livingAttacker && event.getNewDamage() > 0) {
            // Heals from the final damage after the whole chain. For example, 10 damage raised to
            // 11 by a bonus, then cut to 8.8 by a 0.2 reduction, heals 0.88 at ratio 0.1.
            applyLifesteal(livingAttacker, event.getNewDamage());
        }
    }

    // ================== Implementations ==================

    private static void applyLifesteal(LivingEntity attacker, float damage) {
        EntityModificationData data = getDataFor(attacker);
        if (data == null) return;
        // Every apply method uses the same guard: with no type data, no entry under its key, or
        // enabled set to false, the damage is left untouched.
        EntityModificationData.AdvancedEffectData effect = data.advancedEffects.get("lifesteal");
        if (effect == null || !effect.enabled) return;

        float ratio = getParamFloat(effect, "ratio", 0.1f);
        double fixed = getParamDouble(effect, "fixed", 0.0d);
        // For example, 20 damage at ratio 0.1 with fixed 1 heals 3. If a negative ratio or fixed
        // makes the sum zero or less, nothing is healed.
        float healAmount = (float)(damage * ratio + fixed);

        if (healAmount > 0) {
            attacker.heal(healAmount);
        }
    }

    private static void applyCriticalHit(LivingEntity attacker, LivingDamageEvent.Pre event) {
        EntityModificationData data = getDataFor(attacker);
        if (data == null) return;
        EntityModificationData.AdvancedEffectData effect = data.advancedEffects.get("critical_hit");
        if (effect == null || !effect.enabled) return;

        float chance = getParamFloat(effect, "chance", 0.1f); // Default 10%
        float multiplier = getParamFloat(effect, "multiplier", 2.0f);

        // Multiplies the running damage, so the percent bonus applied earlier in the chain is
        // doubled along with the base. For example, 10 becomes 11 and then 22.
        if (RANDOM.nextFloat() < chance) {
            event.setNewDamage(event.getNewDamage() * multiplier);
        }
    }

    private static void applyDamagePercentBonus(LivingEntity attacker, LivingDamageEvent.Pre event) {
        EntityModificationData data = getDataFor(attacker);
        if (data == null) return;
        EntityModificationData.AdvancedEffectData effect = data.advancedEffects.get("damage_percent_bonus");
        if (effect == null || !effect.enabled) return;

        float ratio = getParamFloat(effect, "ratio", 0.1f); // Default 10%
        // Ratio 0.1 turns 10 into 11; a negative ratio lowers the damage instead.
        event.setNewDamage(event.getNewDamage() * (1.0f + ratio));
    }

    private static void applyTrueDamage(LivingEntity attacker, LivingEntity target, LivingDamageEvent.Pre event) {
        EntityModificationData data = getDataFor(attacker);
        if (data == null) return;
        EntityModificationData.AdvancedEffectData effect = data.advancedEffects.get("true_damage");
        if (effect == null || !effect.enabled) return;

        // The amount comes straight off health before the event's damage is dealt. No multiplier,
        // reduction or dodge in the chain scales it.
        double amount = getParamDouble(effect, "amount", 5.0); // Default 5.0

        // True damage ignores armor/enchants by reducing health directly.
        target.setHealth((float)(target.getHealth() - amount));
    }

    private static void applyExecute(LivingEntity attacker, LivingEntity target, LivingDamageEvent.Pre event) {
        EntityModificationData data = getDataFor(attacker);
        if (data == null) return;
        EntityModificationData.AdvancedEffectData effect = data.advancedEffects.get("execute");
        if (effect == null || !effect.enabled) return;

        float threshold = getParamFloat(effect, "threshold", 0.1f); // Default 10%

        // Health here already reflects the true damage just taken. For example, 3 of 40 health
        // gives 0.075, which is under the default 0.1, so the damage is replaced by
        // Float.MAX_VALUE and later steps still scale or zero that value.
        float targetHpRatio = target.getHealth() / target.getMaxHealth();
        if (targetHpRatio <= threshold) {
            event.setNewDamage(Float.MAX_VALUE);
        }
    }

    private static void applyLowHpDamageBoost(LivingEntity attacker, LivingDamageEvent.Pre event) {
        EntityModificationData data = getDataFor(attacker);
        if (data == null) return;
        EntityModificationData.AdvancedEffectData effect = data.advancedEffects.get("low_hp_damage_boost");
        if (effect == null || !effect.enabled) return;

        float multiplier = getParamFloat(effect, "multiplier", 1.0f); // Default 1.0
        float hpRatio = attacker.getHealth() / attacker.getMaxHealth();
        // Boost increases as HP decreases.
        // Bonus = lostHpRatio * multiplier.
        float lostHpRatio = 1.0f - hpRatio;
        // For example, an attacker at 5 of 20 health has lost 0.75 of it; with multiplier 1 the
        // boost is 1.75, and at full health the boost is exactly 1.
        float boost = 1.0f + (lostHpRatio * multiplier);

        event.setNewDamage(event.getNewDamage() * boost);
    }

    private static void applyDamageReduction(LivingEntity target, LivingDamageEvent.Pre event) {
        EntityModificationData data = getDataFor(target);
        if (data == null) return;
        EntityModificationData.AdvancedEffectData effect = data.advancedEffects.get("damage_reduction");
        if (effect == null || !effect.enabled) return;

        float ratio = getParamFloat(effect, "ratio", 0.2f); // Default 20%
        // Ratio 0.2 turns 10 into 8; ratio 1 removes the damage entirely.
        event.setNewDamage(event.getNewDamage() * (1.0f - ratio));
    }

    private static void applyExplosionResist(LivingEntity target, DamageSource source, LivingDamageEvent.Pre event) {
        EntityModificationData data = getDataFor(target);
        if (data == null) return;
        EntityModificationData.AdvancedEffectData effect = data.advancedEffects.get("explosion_resist");
        if (effect == null || !effect.enabled) return;

        // Only damage types in the explosion tag are reduced; enabling the effect alone changes
        // nothing for other hits.
        if (source.is(DamageTypeTags.IS_EXPLOSION)) {
            float ratio = getParamFloat(effect, "ratio", 0.5f); // Default 50%
            event.setNewDamage(event.getNewDamage() * (1.0f - ratio));
        }
    }

    private static void applyMagicResist(LivingEntity target, DamageSource source, LivingDamageEvent.Pre event) {
        EntityModificationData data = getDataFor(target);
        if (data == null) return;
        EntityModificationData.AdvancedEffectData effect = data.advancedEffects.get("magic_resist");
        if (effect == null || !effect.enabled) return;

        // Check for magic damage. BYPASSES_ARMOR is used as a proxy for magic/true damage in vanilla tags.
        if (source.is(DamageTypeTags.BYPASSES_ARMOR)) {
            float ratio = getParamFloat(effect, "ratio", 0.5f); // Default 50%
            event.setNewDamage(event.getNewDamage() * (1.0f - ratio));
        }
    }

    private static boolean applyDodge(LivingEntity target, LivingDamageEvent.Pre event) {
        EntityModificationData data = getDataFor(target);
        if (data == null) return false;
        EntityModificationData.AdvancedEffectData effect = data.advancedEffects.get("dodge");
        if (effect == null || !effect.enabled) return false;

        float chance = getParamFloat(effect, "chance", 0.1f); // Default 10%
        // On success the damage becomes 0 and true is returned, so the caller restores health. The
        // later steps still run on the zeroed value.
        if (RANDOM.nextFloat() < chance) {
            event.setNewDamage(0.0f);
            return true;
        }
        return false;
    }

    private static void applyThorns(LivingEntity target, Entity attacker, LivingDamageEvent.Pre event) {
        EntityModificationData data = getDataFor(target);
        if (data == null) return;
        EntityModificationData.AdvancedEffectData effect = data.advancedEffects.get("thorns");
        if (effect == null || !effect.enabled) return;

        if (attacker instanceof LivingEntity livingAttacker) {
            float ratio = getParamFloat(effect, "ratio", 0.2f); // Reflect 20%
            // Uses the running damage after dodge and the low-HP reduction. For example, 10 damage
            // at ratio 0.2 sends 2 back to the attacker as thorns damage credited to the target.
            float reflectDamage = event.getNewDamage() * ratio;
            if (reflectDamage > 0) {
                livingAttacker.hurt(livingAttacker.damageSources().thorns(target), reflectDamage);
            }
        }
    }

    private static void applyExtendedInvuln(LivingEntity target, LivingDamageEvent.Pre event) {
        EntityModificationData data = getDataFor(target);
        if (data == null) return;
        EntityModificationData.AdvancedEffectData effect = data.advancedEffects.get("extended_invuln");
        if (effect == null || !effect.enabled) return;

        // Set invulnerableTime to (20 + extraTicks), so further hits within that window are ignored.
        int extraTicks = getParamInt(effect, "ticks", 20); // Default 1 second extra

        // Set on every hit that reaches this step, whatever its damage; the default of 20 extra
        // ticks gives 40.
        target.invulnerableTime = 20 + extraTicks;
        // This overwrites the normal 20 ticks of invulnerability after a hit.
    }

    private static boolean applyProjectileReflect(LivingEntity target, DamageSource source, LivingDamageEvent.Pre event) {
        EntityModificationData data = getDataFor(target);
        if (data == null) return false;
        EntityModificationData.AdvancedEffectData effect = data.advancedEffects.get("projectile_reflect");
        if (effect == null || !effect.enabled) return false;

        Entity directEntity = source.getDirectEntity();
        // Only hits whose direct entity is a projectile can be reflected; melee and other hits
        // pass through unchanged.
        if (directEntity instanceof Projectile projectile) {
            float chance = getParamFloat(effect, "chance", 0.3f); // Default 30% to reflect
            if (RANDOM.nextFloat() < chance) {
                // Reverse trajectory
                Vec3 motion = projectile.getDeltaMovement();
                // Negating the velocity sends the projectile back along its incoming path at the
                // same speed.
                projectile.setDeltaMovement(motion.scale(-1.0));

                // The reflector becomes the owner, so the projectile is now credited to it.
                projectile.setOwner(target);

                // Cancel damage
                event.setNewDamage(0.0f);
                return true;
            }
        }
        return false;
    }

    private static void applyLowHpDamageReduce(LivingEntity target, LivingDamageEvent.Pre event) {
        EntityModificationData data = getDataFor(target);
        if (data == null) return;
        EntityModificationData.AdvancedEffectData effect = data.advancedEffects.get("low_hp_damage_reduce");
        if (effect == null || !effect.enabled) return;

        float maxReduction = getParamFloat(effect, "max_reduction", 0.5f); // Default 50%
        float hpRatio = target.getHealth() / target.getMaxHealth();
        float lostHpRatio = 1.0f - hpRatio;
        // For example, at 10 of 40 health the lost ratio is 0.75; with max_reduction 0.5 the
        // reduction is 0.375, so 10 damage becomes 6.25. At full health nothing is reduced.
        float reduction = lostHpRatio * maxReduction;

        event.setNewDamage(event.getNewDamage() * (1.0f - reduction));
    }

    // ================== Helpers ==================

    private static EntityModificationData getDataFor(LivingEntity entity) {
        // Data is keyed by the type's registry id string, so every entity of one type shares the
        // same modifiers.
        Identifier key = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        // An unregistered type yields null, and every caller then skips its effect.
        if (key == null) return null;
        return EntityModificationManager.getModification(key.toString());
    }

    private static float getParamFloat(EntityModificationData.AdvancedEffectData effect, String name, float defaultValue) {
        Object val = effect.params.get(name);
        // Any Number subtype is accepted, whether integer or floating point; strings and other
        // objects fall back to the default.
        if (val instanceof Number n) {
            return n.floatValue();
        }
        return defaultValue;
    }

    private static double getParamDouble(EntityModificationData.AdvancedEffectData effect, String name, double defaultValue) {
        Object val = effect.params.get(name);
        if (val instanceof Number n) {
            return n.doubleValue();
        }
        return defaultValue;
    }

    private static int getParamInt(EntityModificationData.AdvancedEffectData effect, String name, int defaultValue) {
        Object val = effect.params.get(name);
        if (val instanceof Number n) {
            // intValue truncates fractions, so 2.7 becomes 2.
            return n.intValue();
        }
        return defaultValue;
    }

    /**
     * Both lookups return the same type data; they differ only in which entity's data the caller
     * passes.
     */
    private static EntityModificationData getAttackEffects(LivingEntity entity) {
        return getDataFor(entity);
    }

    private static EntityModificationData getDefenseEffects(LivingEntity entity) {
        return getDataFor(entity);
    }

    /**
     * The four effects are checked independently, so any combination can apply. They run before
     * the hit is dealt, so they still take effect on a hit that the defender later dodges or
     * reflects.
     */
    private static void processAttackEffects(LivingEntity attacker, LivingEntity target, float damage,
                                             EntityModificationData effects, LivingIncomingDamageEvent event) {
        EntityModificationData.AdvancedEffectData burnEffect = effects.advancedEffects.get("burn_attack");
        if (burnEffect != null && burnEffect.enabled) {
            int duration = getParamInt(burnEffect, "duration", 5);
            // Duration is in seconds at 20 ticks each, so the default 5 gives 100 ticks. This
            // replaces any remaining fire time, even a longer one.
            target.setRemainingFireTicks(duration * 20);
        }

        EntityModificationData.AdvancedEffectData witherEffect = effects.advancedEffects.get("wither_attack");
        if (witherEffect != null && witherEffect.enabled) {
            int duration = getParamInt(witherEffect, "duration", 5);
            int level = getParamInt(witherEffect, "level", 1);
            // The configured level counts from 1 while the amplifier counts from 0, so level 1
            // becomes amplifier 0.
            target.addEffect(new MobEffectInstance(MobEffects.WITHER, duration * 20, level - 1));
        }

        EntityModificationData.AdvancedEffectData kbEffect = effects.advancedEffects.get("knockback_up");
        if (kbEffect != null && kbEffect.enabled) {
            double power = getParamDouble(kbEffect, "power", 1.0d);
            Vec3 motion = target.getDeltaMovement();
            // Vertical velocity is replaced rather than added to, and horizontal motion is kept.
            // hurtMarked is set so the changed velocity is sent to clients.
            target.setDeltaMovement(motion.x, power, motion.z);
            target.hurtMarked = true;
        }

        EntityModificationData.AdvancedEffectData multiStrike = effects.advancedEffects.get("multi_strike");
        if (multiStrike != null && multiStrike.enabled) {
            // A count of 1 leaves the amount as it is.
            int count = getParamInt(multiStrike, "count", 2);
            float ratio = getParamFloat(multiStrike, "damage_ratio", 0.5f);
            // Each strike after the first adds damage_ratio of the hit: count 3 and ratio 0.5 turn 10
            // damage into 20.
            event.setAmount(damage + damage * ratio * (count - 1));
        }
    }

    private static void processDefenseEffects(LivingEntity target, DamageSource source, float damage,
                                              EntityModificationData effects, LivingIncomingDamageEvent event) {
        EntityModificationData.AdvancedEffectData shield = effects.advancedEffects.get("absorption_shield");
        // The shield is granted only once the previous one is used up; this hit and later ones
        // take it before health.
        if (shield != null && shield.enabled && target.getAbsorptionAmount() <= 0) {
            // Sets absorption to the configured amount, 10 by default, rather than adding to it.
            target.setAbsorptionAmount((float) getParamDouble(shield, "amount", 10.0));
        }
    }
}
