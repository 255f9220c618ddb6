/*
 * Pushes one EntityModificationData onto a live entity. apply always runs the universal step, then
 * runs the living, mob, arrow, minecart and item steps only when the entity is of that kind, and
 * last equips curios on living entities. A null field means that setting is left untouched, and
 * several boolean flags act only when true. Every attribute bonus uses the same modifier id, so
 * applying again replaces the earlier bonus instead of stacking. Fields without a public setter
 * are written by reflection, and a failure there is only logged at debug level.
 */
package com.dorsalia.data;

import com.dorsalia.EntityModifierMod;
import com.dorsalia.curios.CuriosCompatHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;

public class EntityModificationApplier {
    /**
     * One id for every bonus modifier this class adds. applyAttribute removes it before adding, so
     * running apply twice on the same entity never leaves two bonuses on one attribute.
     */
    private static final Identifier MODIFIER_ID = Identifier.fromNamespaceAndPath("entity_modifier", "bonus");
    
    public static void apply(Entity entity, EntityModificationData data) {
        // An exception that escapes a step skips all later steps and is logged with the entity
        // type. The scale, attribute and reflection steps catch their own exceptions, so those
        // never stop the rest.
        try {
            applyUniversalAttributes(entity, data);
            
            if (entity instanceof LivingEntity living) {
                applyLivingAttributes(living, data);
                applyMobAttributes(living, data);
            }
            
            if (entity instanceof AbstractArrow arrow) {
                applyProjectileAttributes(arrow, data);
            }
            
            if (entity instanceof AbstractMinecart minecart) {
                applyVehicleAttributes(minecart, data);
            }
            
            if (entity instanceof ItemEntity itemEntity) {
                applyItemEntityAttributes(itemEntity, data);
            }
            
            // Curios equipment is sent only for living entities, and only when at least one slot
            // entry is set.
            if (!data.curiosEquipment.isEmpty() && entity instanceof LivingEntity) {
                CuriosCompatHandler.equipCuriosOnEntity(entity, data.curiosEquipment);
            }
            
        } catch (Exception e) {
            EntityModifierMod.LOGGER.error("Failed to apply modifications to entity {}", entity.getType(), e);
        }
    }
    
    private static void applyUniversalAttributes(Entity entity, EntityModificationData data) {
        if (data.invulnerable != null) entity.setInvulnerable(data.invulnerable);
        if (data.silent != null) entity.setSilent(data.silent);
        if (data.noGravity != null) entity.setNoGravity(data.noGravity);
        if (data.glowing != null) entity.setGlowingTag(data.glowing);
        if (data.invisible != null) entity.setInvisible(data.invisible);
        // Fire immunity belongs to the type, so a living entity gets endless fire resistance.
        if (data.fireImmune != null && data.fireImmune && entity instanceof LivingEntity living)
            living.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, MobEffectInstance.INFINITE_DURATION, 0, false, false));
        
        // Scale is written as the base value of the SCALE attribute, so it changes only living
        // entities that have that attribute. Any failure here is swallowed without a log.
        if (data.scale != null) {
            try {
                if (entity instanceof LivingEntity living) {
                    AttributeInstance scaleAttr = living.getAttribute(Attributes.SCALE);
                    if (scaleAttr != null) {
                        scaleAttr.setBaseValue(data.scale.floatValue());
                    }
                }
            } catch (Exception ignored) {}
        }
        
        // customNameVisible is ignored unless customName is also set.
        if (data.customName != null) {
            entity.setCustomName(Component.literal(data.customName));
            if (data.customNameVisible != null) entity.setCustomNameVisible(data.customNameVisible);
        }
    }
    
    private static void applyLivingAttributes(LivingEntity living, EntityModificationData data) {
        // Max health replaces the base value; the other attributes use a modifier on top of the base
        applyAttribute(living, Attributes.MAX_HEALTH, data.maxHealth, true);
        applyAttribute(living, Attributes.ARMOR, data.armor, false);
        applyAttribute(living, Attributes.ARMOR_TOUGHNESS, data.armorToughness, false);
        applyAttribute(living, Attributes.ATTACK_DAMAGE, data.attackDamage, false);
        applyAttribute(living, Attributes.ATTACK_SPEED, data.attackSpeed, false);
        applyAttribute(living, Attributes.MOVEMENT_SPEED, data.movementSpeed, false);
        applyAttribute(living, Attributes.FLYING_SPEED, data.flyingSpeed, false);
        applyAttribute(living, Attributes.KNOCKBACK_RESISTANCE, data.knockbackResistance, false);
        applyAttribute(living, Attributes.FOLLOW_RANGE, data.followRange, false);
        applyAttribute(living, Attributes.JUMP_STRENGTH, data.jumpStrength, false);
        
        // This runs after the MAX_HEALTH base has been set, so it fills health to the new maximum.
        // For example, raising a base of 20 to 40 leaves the entity at 40 health.
        if (data.maxHealth != null) {
            living.setHealth(living.getMaxHealth());
        }
    }
    
    private static void applyAttribute(LivingEntity living, Holder<Attribute> attribute, Double value, boolean isMaxHealth) {
        if (value == null) return;
        try {
            AttributeInstance instance = living.getAttribute(attribute);
            if (instance != null) {
                // Max health overwrites the base value. Every other attribute keeps its base and
                // gets an ADD_VALUE bonus equal to the target minus the base. Example: base armor
                // 2 and a target of 10 give a +8 modifier, so armor reads 10 plus any other
                // modifiers. The bonus is fixed at apply time, so a later change to the base
                // shifts the total.
                if (isMaxHealth) {
                    instance.setBaseValue(value);
                } else {
                    instance.removeModifier(MODIFIER_ID);
                    instance.addPermanentModifier(new AttributeModifier(
                        MODIFIER_ID,
                        value - instance.getBaseValue(),
                        AttributeModifier.Operation.ADD_VALUE
                    ));
                }
            }
        } catch (Exception e) {
            EntityModifierMod.LOGGER.debug("Failed to apply attribute {}: {}", attribute, e.getMessage());
        }
    }
    
    private static void applyMobAttributes(LivingEntity living, EntityModificationData data) {
        if (!(living instanceof Mob mob)) return;
        
        // isBaby takes effect only on an AgeableMob; other mobs ignore it.
        if (data.isBaby != null && living instanceof AgeableMob ageable) {
            ageable.setBaby(data.isBaby);
        }
        
        // persistenceRequired and noAi are one-way here: true sets them, while false or null
        // leaves the mob's current state alone.
        if (data.persistenceRequired != null && data.persistenceRequired) {
            mob.setPersistenceRequired();
        }
        
        if (data.canPickUpLoot != null) {
            mob.setCanPickUpLoot(data.canPickUpLoot);
        }
        
        if (data.noAi != null && data.noAi) {
            mob.setNoAi(true);
        }
    }

    
    private static void applyProjectileAttributes(AbstractArrow arrow, EntityModificationData data) {
        if (data.baseDamage != null) {
            arrow.setBaseDamage(data.baseDamage);
        }
        
        // Piercing is first written straight into the private byte field. If that lookup or write
        // fails, the private setPierceLevel(byte) method is tried, and only a second failure is
        // logged. A value above 127 wraps when narrowed to a byte, for example 200 becomes -56.
        if (data.piercing != null) {
            try {
                Field pierceLevel = AbstractArrow.class.getDeclaredField("piercing");
                pierceLevel.setAccessible(true);
                pierceLevel.setByte(arrow, data.piercing.byteValue());
            } catch (Exception e) {
                try {
                    Method setPierce = AbstractArrow.class.getDeclaredMethod("setPierceLevel", byte.class);
                    setPierce.setAccessible(true);
                    setPierce.invoke(arrow, data.piercing.byteValue());
                } catch (Exception ex) {
                    EntityModifierMod.LOGGER.debug("Could not set piercing level: {}", ex.getMessage());
                }
            }
        }
        
        // Punch is written into the private int field knockback by reflection.
        if (data.punch != null) {
            try {
                Field knockback = AbstractArrow.class.getDeclaredField("knockback");
                knockback.setAccessible(true);
                knockback.setInt(arrow, data.punch);
            } catch (Exception e) {
                EntityModifierMod.LOGGER.debug("Could not set punch level: {}", e.getMessage());
            }
        }
    }
    
    private static void applyVehicleAttributes(AbstractMinecart minecart, EntityModificationData data) {
        // maxSpeed is written into the private double field by reflection; if the field is
        // missing, only a debug log is produced.
        if (data.maxSpeed != null) {
            try {
                Field maxSpeed = AbstractMinecart.class.getDeclaredField("maxSpeed");
                maxSpeed.setAccessible(true);
                maxSpeed.setDouble(minecart, data.maxSpeed);
            } catch (Exception e) {
                EntityModifierMod.LOGGER.debug("Could not set minecart max speed: {}", e.getMessage());
            }
        }
        if (data.invulnerable != null) minecart.setInvulnerable(data.invulnerable);
    }
    
    private static void applyItemEntityAttributes(ItemEntity itemEntity, EntityModificationData data) {
        if (data.pickupDelay != null) {
            itemEntity.setPickUpDelay(data.pickupDelay);
        }
        
        // Lifespan becomes a starting age of 6000 minus lifespan. A lifespan of 1200 sets the age
        // to 4800, which is 1200 short of 6000. A lifespan above 6000 gives a negative age.
        if (data.lifespan != null) {
            try {
                Field age = ItemEntity.class.getDeclaredField("age");
                age.setAccessible(true);
                age.setInt(itemEntity, 6000 - data.lifespan);
            } catch (Exception e) {
                EntityModifierMod.LOGGER.debug("Could not set item lifespan: {}", e.getMessage());
            }
        }
        
        // This runs after pickupDelay, so neverPickUp = true overrides it with Short.MAX_VALUE.
        if (data.neverPickUp != null && data.neverPickUp) {
            itemEntity.setPickUpDelay(Short.MAX_VALUE);
        }
    }
    
}
