/*
 * Holds global per-attribute multipliers and fluctuation ranges keyed by attribute id string, plus
 * the fixed list of attributes they may target. Public fields and no-arg constructors suit Gson,
 * which GlobalMultiplierManager uses to read and write it. The setters drop neutral values, so a
 * missing key means the attribute is unchanged.
 */
package com.dorsalia.data;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class GlobalMultiplierData {

    /**
     * Absent keys read as 1.0; LinkedHashMap keeps insertion order in the saved JSON.
     */
    public Map<String, Double> multipliers = new LinkedHashMap<>();

    public Map<String, FluctuationRange> fluctuations = new LinkedHashMap<>();

    public static class FluctuationRange {
        public double min = 1.0;
        public double max = 1.0;

        public FluctuationRange() {}

        /**
         * Arguments are swapped when given out of order, so (1.2, 0.8) stores min 0.8 and max 1.2.
         */
        public FluctuationRange(double min, double max) {
            this.min = Math.min(min, max);
            this.max = Math.max(min, max);
        }
    }

    public static class AttributeDef {
        public final String key;
        public final String displayName;
        public final Holder<Attribute> holder;

        public AttributeDef(String key, String displayName, Holder<Attribute> holder) {
            this.key = key;
            this.displayName = displayName;
            this.holder = holder;
        }
    }

    /**
     * GlobalMultiplierApplier walks this list in order and changes only attributes listed here;
     * each key is the string used in both maps.
     */
    public static final List<AttributeDef> SUPPORTED_ATTRIBUTES = List.of(
            new AttributeDef("minecraft:max_health", "最大血量", Attributes.MAX_HEALTH),
            new AttributeDef("minecraft:armor", "护甲值", Attributes.ARMOR),
            new AttributeDef("minecraft:armor_toughness", "护甲韧性", Attributes.ARMOR_TOUGHNESS),
            new AttributeDef("minecraft:attack_damage", "攻击伤害", Attributes.ATTACK_DAMAGE),
            new AttributeDef("minecraft:attack_speed", "攻击速度", Attributes.ATTACK_SPEED),
            new AttributeDef("minecraft:movement_speed", "移动速度", Attributes.MOVEMENT_SPEED),
            new AttributeDef("minecraft:flying_speed", "飞行速度", Attributes.FLYING_SPEED),
            new AttributeDef("minecraft:knockback_resistance", "击退抗性", Attributes.KNOCKBACK_RESISTANCE),
            new AttributeDef("minecraft:follow_range", "追踪范围", Attributes.FOLLOW_RANGE),
            new AttributeDef("minecraft:jump_strength", "跳跃力度", Attributes.JUMP_STRENGTH),
            new AttributeDef("minecraft:scale", "缩放比例", Attributes.SCALE)
    );

    public double getMultiplier(String key) {
        return multipliers.getOrDefault(key, 1.0);
    }

    public void setMultiplier(String key, double value) {
        if (Math.abs(value - 1.0) < 1e-9) {
            multipliers.remove(key);
        } else {
            multipliers.put(key, value);
        }
    }

    public FluctuationRange getFluctuation(String key) {
        return fluctuations.get(key);
    }

    /**
     * A range counts as neutral only when both ends are within 1e-9 of 1.0, so (1.0, 1.2) is kept.
     */
    public void setFluctuation(String key, double min, double max) {
        if (Math.abs(min - 1.0) < 1e-9 && Math.abs(max - 1.0) < 1e-9) {
            fluctuations.remove(key);
        } else {
            fluctuations.put(key, new FluctuationRange(min, max));
        }
    }

    /**
     * False when every multiplier and fluctuation is neutral.
     */
    public boolean hasAnyModification() {
        // Emptiness stands for neutral only because the setters never store neutral values.
        return !multipliers.isEmpty() || !fluctuations.isEmpty();
    }

    public void reset() {
        multipliers.clear();
        fluctuations.clear();
    }
}
