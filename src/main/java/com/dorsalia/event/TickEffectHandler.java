/*
 * Runs per-tick custom effects on the server for living entities whose type has advanced effects
 * configured, looked up by the entity type's registry key. onEntityTick dispatches to one
 * processor per effect, then applies Curios effects. Each processor reads its effect entry and
 * numeric params, and returns early if the entry is absent or disabled. Three static maps keyed by
 * the runtime entity ID carry state across ticks for all entities: last health and last hurt time
 * (full natural regen) and the current phase (phase transition).
 */
package com.dorsalia.event;

import com.dorsalia.curios.CuriosCompatHandler;
import com.dorsalia.data.EntityModificationData;
import com.dorsalia.data.EntityModificationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * 滴答效果处理器
 * 
 * 处理需要每 tick 执行的实体效果，包括：
 * - 生命回复：regen_percent, regen_fixed, low_hp_regen_boost
 * - 自然回血：natural_regen_full
 * - 阶段转换：phase_transition
 * - 低血量速度提升：low_hp_speed_boost
 * - 范围效果：thorn_aura（荆棘）, slow_aura（减速）
 */
public class TickEffectHandler {
    
    /** 阶段转换属性修饰符 ID */
    private static final Identifier PHASE_ATTACK_ID = Identifier.fromNamespaceAndPath("entity_modifier", "phase_speed");
    
    /** 低血量速度属性修饰符 ID */
    private static final Identifier LOW_HP_SPEED_ID = Identifier.fromNamespaceAndPath("entity_modifier", "low_hp_speed");
    
    /** 记录上次受伤时间：实体 ID -> 时间戳（毫秒） */
    private static final Map<Integer, Long> lastHurtTime = new HashMap<>();
    
    /** 记录上一 tick 的生命值：实体 ID -> 生命值 */
    private static final Map<Integer, Float> lastHealth = new HashMap<>();
    
    /** 记录当前阶段：实体 ID -> 阶段索引 */
    private static final Map<Integer, Integer> currentPhase = new HashMap<>();
    
    /** 随机数生成器 */
    private static final Random RANDOM = new Random();

    /**
     * 在实体 tick 事件中处理各种持续效果
     * 
     * @param event 实体 tick 事件
     */
    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Pre event) {
        Entity rawEntity = event.getEntity();
        
        // 只处理生物
        if (!(rawEntity instanceof LivingEntity entity)) return;
        
        // 只在服务端执行
        if (entity.level().isClientSide()) return;
        
        // 获取实体 ID
        Identifier key = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        // A type without a registry key has no config to look up, so the entity is skipped.
        if (key == null) return;
        
        // 获取实体修改配置
        EntityModificationData data = EntityModificationManager.getModification(key.toString());
        // An entity with no config, or an empty advanced effect map, returns here, so it also
        // never reaches the Curios call at the end.
        if (data == null || data.advancedEffects.isEmpty()) return;
        
        // 获取实体的唯一标识
        int entityId = entity.getId();
        
        // 处理各种持续效果
        processRegenPercent(entity, data);
        // Healing runs before the phase and speed processors, so those see this tick's post-heal
        // health. For example, a full natural regen resets the phase to 0 on the same tick.
        processRegenFixed(entity, data);
        processLowHpRegenBoost(entity, data);
        processNaturalRegenFull(entity, data, entityId);
        processPhaseTransition(entity, data, entityId);
        processLowHpSpeedBoost(entity, data, entityId);
        processThornAura(entity, data);
        processSlowAura(entity, data);
        
        // 应用 Curios 全局效果
        CuriosCompatHandler.applyCuriosEffects(entity);
    }
    
    /**
     * 处理百分比生命回复
     * 
     * 每 20 tick（1秒）回复最大生命值的百分比
     * 
     * @param entity 目标实体
     * @param data 实体修改数据
     */
    private static void processRegenPercent(LivingEntity entity, EntityModificationData data) {
        EntityModificationData.AdvancedEffectData effect = data.advancedEffects.get("regen_percent");
        if (effect == null || !effect.enabled) return;
        
        // 每秒执行一次
        if (entity.tickCount % 20 != 0) return;
        
        // A missing or non-numeric ratio falls back to 1% of max health per second. For example,
        // with a max health of 40 and the default ratio, the entity heals 0.4 per second.
        float ratio = getParamFloat(effect, "ratio", 0.01f);
        float healAmount = entity.getMaxHealth() * ratio;
        
        if (healAmount > 0 && entity.getHealth() < entity.getMaxHealth()) {
            entity.heal(healAmount);
        }
    }
    
    /**
     * 处理固定值生命回复
     * 
     * 每 20 tick（1秒）回复固定数值的生命
     * 
     * @param entity 目标实体
     * @param data 实体修改数据
     */
    private static void processRegenFixed(LivingEntity entity, EntityModificationData data) {
        EntityModificationData.AdvancedEffectData effect = data.advancedEffects.get("regen_fixed");
        if (effect == null || !effect.enabled) return;
        
        // 每秒执行一次
        if (entity.tickCount % 20 != 0) return;
        
        // The amount is a flat value per second, independent of max health. A value of zero or
        // below disables healing.
        double amount = getParamDouble(effect, "amount", 1.0);
        
        if (amount > 0 && entity.getHealth() < entity.getMaxHealth()) {
            entity.heal((float) amount);
        }
    }
    
    /**
     * 处理低血量时的生命回复加成
     * 
     * 在生命值低于阈值时，回复量会根据已损失的生命值比例增加
     * 
     * @param entity 目标实体
     * @param data 实体修改数据
     */
    private static void processLowHpRegenBoost(LivingEntity entity, EntityModificationData data) {
        EntityModificationData.AdvancedEffectData effect = data.advancedEffects.get("low_hp_regen_boost");
        if (effect == null || !effect.enabled) return;
        
        // 每秒执行一次
        if (entity.tickCount % 20 != 0) return;
        
        // The trigger is strictly below the threshold. At 6/20 health the ratio is 0.3, which does
        // not trigger with the default. At 4/20 the ratio is 0.2, giving a heal of (1 - 0.2) * 3 =
        // 2.4 per second.
        float threshold = getParamFloat(effect, "threshold", 0.3f);
        float multiplier = getParamFloat(effect, "multiplier", 3.0f);
        
        float hpRatio = entity.getHealth() / entity.getMaxHealth();
        
        // 低于阈值时才触发
        if (hpRatio < threshold) {
            float boostHeal = (1.0f - hpRatio) * multiplier;
            entity.heal(boostHeal);
        }
    }
    
    /**
     * 处理自然回血效果
     * 
     * 如果实体在指定时间内未受到伤害，则完全恢复生命值
     * 
     * @param entity 目标实体
     * @param data 实体修改数据
     * @param entityId 实体唯一 ID
     */
    private static void processNaturalRegenFull(LivingEntity entity, EntityModificationData data, int entityId) {
        EntityModificationData.AdvancedEffectData effect = data.advancedEffects.get("natural_regen_full");
        if (effect == null || !effect.enabled) return;
        
        // The delay is in whole seconds. A fractional value is truncated by getParamInt.
        int delaySeconds = getParamInt(effect, "delay", 10);
        
        // 生命值比上一 tick 低时视为受伤，更新记录
        float health = entity.getHealth();
        // put returns the previous value, so the health record is read and updated in one step.
        // Any drop since the last tick counts as being hurt.
        Float previousHealth = lastHealth.put(entityId, health);
        if (previousHealth != null && health < previousHealth) {
            lastHurtTime.put(entityId, System.currentTimeMillis());
        }
        
        // 检查是否应该回血
        Long lastHurt = lastHurtTime.get(entityId);
        // The first time an entity is seen, the timer starts now rather than healing at once.
        if (lastHurt == null) {
            lastHurtTime.put(entityId, System.currentTimeMillis());
            return;
        }
        
        // Integer division floors the result, so 9999 ms counts as 9 s.
        long elapsed = (System.currentTimeMillis() - lastHurt) / 1000;
        
        if (elapsed >= delaySeconds && entity.getHealth() < entity.getMaxHealth()) {
            // Healing by the full max health restores the entity completely. The timer then
            // restarts, so the next full heal needs another delay with no damage taken.
            entity.heal(entity.getMaxHealth());
            lastHurtTime.put(entityId, System.currentTimeMillis());
        }
    }
    
    /**
     * 处理阶段转换效果
     * 
     * 当 HP 达到特定阈值时，触发阶段变化：
     * - 增加攻击力和移动速度
     * - 每经过一个阶段，增加相应的加成
     * 
     * @param entity 目标实体
     * @param data 实体修改数据
     * @param entityId 实体唯一 ID
     */
    private static void processPhaseTransition(LivingEntity entity, EntityModificationData data, int entityId) {
        EntityModificationData.AdvancedEffectData effect = data.advancedEffects.get("phase_transition");
        if (effect == null || !effect.enabled) return;
        
        // 获取阶段阈值列表
        Object thresholdObj = effect.params.get("thresholds");
        List<Float> thresholds = new ArrayList<>();
        
        // Only numeric list entries are kept. A missing or non-list value leaves the list empty,
        // and the effect does nothing.
        if (thresholdObj instanceof List<?> list) {
            for (Object o : list) {
                if (o instanceof Number n) {
                    thresholds.add(n.floatValue());
                }
            }
        }
        
        if (thresholds.isEmpty()) return;
        
        // 获取属性加成
        float attackBonus = getParamFloat(effect, "attack_bonus", 0.3f);
        float speedBonus = getParamFloat(effect, "speed_bonus", 0.2f);
        
        float hpRatio = entity.getHealth() / entity.getMaxHealth();
        
        // 计算当前阶段
        int phase = 0;
        // The phase is one plus the last index whose threshold is at or above the health ratio.
        // With [0.5, 0.25] and a ratio of 0.2, the phase is 2. With a ratio of 0.4 it is 1. With
        // the order reversed, [0.25, 0.5], a ratio of 0.4 also gives 2, so the list order matters.
        for (int i = 0; i < thresholds.size(); i++) {
            if (hpRatio <= thresholds.get(i)) {
                phase = i + 1;
            }
        }
        
        // Modifiers are touched only when the phase changes, not every tick.
        int oldPhase = currentPhase.getOrDefault(entityId, 0);
        
        // 阶段变化时更新属性
        if (phase != oldPhase) {
            currentPhase.put(entityId, phase);
            
            AttributeInstance atkAttr = entity.getAttribute(Attributes.ATTACK_DAMAGE);
            AttributeInstance spdAttr = entity.getAttribute(Attributes.MOVEMENT_SPEED);
            
            // 移除旧的修饰符
            if (atkAttr != null) atkAttr.removeModifier(PHASE_ATTACK_ID);
            // The speed modifier uses the same ID as the low-health speed boost. That boost skips
            // itself when phase_transition is enabled, so only one of them sets the modifier.
            if (spdAttr != null) spdAttr.removeModifier(LOW_HP_SPEED_ID);
            
            // 应用新的修饰符（按阶段数量累加加成）
            if (phase > 0) {
                if (atkAttr != null) {
                    // ADD_MULTIPLIED_BASE scales the base value. In phase 2 with the default bonus
                    // of 0.3, the modifier adds 0.6, which is +60% of base attack damage.
                    atkAttr.addPermanentModifier(new AttributeModifier(PHASE_ATTACK_ID, attackBonus * phase, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
                }
                if (spdAttr != null) {
                    spdAttr.addPermanentModifier(new AttributeModifier(LOW_HP_SPEED_ID, speedBonus * phase, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
                }
            }
        }
    }
    
    /**
     * 处理低血量速度提升
     * 
     * 生命值越低，移动速度越快
     * 如果启用了 phase_transition 效果，此功能会被跳过
     * 
     * @param entity 目标实体
     * @param data 实体修改数据
     * @param entityId 实体唯一 ID
     */
    private static void processLowHpSpeedBoost(LivingEntity entity, EntityModificationData data, int entityId) {
        EntityModificationData.AdvancedEffectData effect = data.advancedEffects.get("low_hp_speed_boost");
        if (effect == null || !effect.enabled) return;
        
        // 如果已经启用 phase_transition，则跳过（避免冲突）
        EntityModificationData.AdvancedEffectData phase = data.advancedEffects.get("phase_transition");
        // This only checks that phase_transition is enabled. It does not check that it has
        // thresholds, so the speed boost stays off even if the phase effect never applies.
        if (phase != null && phase.enabled) return;
        
        float multiplier = getParamFloat(effect, "multiplier", 1.0f);
        
        float hpRatio = entity.getHealth() / entity.getMaxHealth();
        float lostRatio = 1.0f - hpRatio;
        // At 10/20 health with a multiplier of 1.0, the boost is 0.5, which gives +50% of base
        // movement speed.
        float boost = lostRatio * multiplier;
        
        AttributeInstance spdAttr = entity.getAttribute(Attributes.MOVEMENT_SPEED);
        if (spdAttr != null) {
            // The modifier is removed and re-added every tick, so its value always follows the
            // current health. At or near full health (a boost of 0.001 or less), no modifier is
            // left.
            spdAttr.removeModifier(LOW_HP_SPEED_ID);
            if (boost > 0.001f) {
                spdAttr.addPermanentModifier(new AttributeModifier(LOW_HP_SPEED_ID, boost, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
            }
        }
    }
    
    /**
     * 处理荆棘光环
     * 
     * 对附近的生物造成伤害，冷却时间 20 tick
     * 
     * @param entity 目标实体
     * @param data 实体修改数据
     */
    private static void processThornAura(LivingEntity entity, EntityModificationData data) {
        EntityModificationData.AdvancedEffectData effect = data.advancedEffects.get("thorn_aura");
        if (effect == null || !effect.enabled) return;
        
        // 每秒执行一次
        if (entity.tickCount % 20 != 0) return;
        
        double damage = getParamDouble(effect, "damage", 2.0);
        double range = getParamDouble(effect, "range", 5.0);
        
        // 获取范围内的生物
        entity.level().getEntitiesOfClass(LivingEntity.class, entity.getBoundingBox().inflate(range), e -> e != entity && e.isAlive())
            .forEach(target -> {
                // 对目标造成魔法伤害
                target.hurt(entity.damageSources().magic(), (float) damage);
            });
    }
    
    /**
     * 处理减速光环
     * 
     * 对附近的生物施加缓速效果，冷却时间 40 tick
     * 
     * @param entity 目标实体
     * @param data 实体修改数据
     */
    private static void processSlowAura(LivingEntity entity, EntityModificationData data) {
        EntityModificationData.AdvancedEffectData effect = data.advancedEffects.get("slow_aura");
        if (effect == null || !effect.enabled) return;
        
        // 每 2 秒执行一次
        if (entity.tickCount % 40 != 0) return;
        
        double range = getParamDouble(effect, "range", 8.0);
        // slow_level is 1-based, while the effect amplifier is 0-based, so the default of 1 gives
        // Slowness I.
        int slowLevel = getParamInt(effect, "slow_level", 1);
        
        // 获取范围内的生物
        entity.level().getEntitiesOfClass(LivingEntity.class, entity.getBoundingBox().inflate(range), e -> e != entity && e.isAlive())
            .forEach(target -> {
                // 施加缓速效果（3秒）
                target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, slowLevel - 1));
            });
    }
    
    // ========== 工具方法 ==========
    
    /**
     * 从 Map 中获取 Float 参数值
     */
    private static float getParamFloat(EntityModificationData.AdvancedEffectData effect, String name, float defaultValue) {
        Object val = effect.params.get(name);
        // Any Number type is accepted and converted. A missing name, null, or non-numeric value
        // returns the default.
        if (val instanceof Number n) return n.floatValue();
        return defaultValue;
    }
    
    /**
     * 从 Map 中获取 Double 参数值
     */
    private static double getParamDouble(EntityModificationData.AdvancedEffectData effect, String name, double defaultValue) {
        Object val = effect.params.get(name);
        if (val instanceof Number n) return n.doubleValue();
        return defaultValue;
    }
    
    /**
     * 从 Map 中获取 Integer 参数值
     */
    private static int getParamInt(EntityModificationData.AdvancedEffectData effect, String name, int defaultValue) {
        Object val = effect.params.get(name);
        // intValue truncates, so a configured 2.9 becomes 2.
        if (val instanceof Number n) return n.intValue();
        return defaultValue;
    }
}
