/*
 * Enumerates configurable advanced effects as plain data. Each constant carries a stable string
 * id, a display name, a description and an ordered list of parameter definitions built with the
 * params helper. Nothing here carries out an effect: byId maps a stored id string back to its
 * constant, and each ParamDef supplies a parameter's name, ParamType, default value and
 * description.
 */
package com.dorsalia.effects;

import java.util.List;

/**
 * 高级效果枚举
 */
public enum AdvancedEffect {

    // === 攻击增强 ===
    LIFESTEAL("lifesteal", "吸血",
            "造成伤害后按比例回复自身生命",
            params("ratio", ParamType.FLOAT, 0.1f, "吸血比例(0-1)"),
            params("fixed", ParamType.DOUBLE, 0.0, "固定回复值")),

    CRITICAL_HIT("critical_hit", "暴击几率",
            "攻击时有概率造成倍率伤害",
            params("chance", ParamType.FLOAT, 0.1f, "触发概率(0-1)"),
            params("multiplier", ParamType.FLOAT, 2.0f, "伤害倍率")),

    MULTI_STRIKE("multi_strike", "多重打击",
            "一次攻击触发多次伤害",
            params("count", ParamType.INT, 2, "打击次数"),
            params("damage_ratio", ParamType.FLOAT, 0.5f, "额外伤害比例")),

    DAMAGE_PERCENT_BONUS("damage_percent_bonus", "百分比伤害加成",
            "所有伤害提升固定百分比",
            params("ratio", ParamType.FLOAT, 0.1f, "加成比例")),

    TRUE_DAMAGE("true_damage", "真实伤害",
            "附加无视护甲的固定伤害",
            params("amount", ParamType.DOUBLE, 5.0, "真实伤害数值")),

    /**
     * Ranges written in parameter descriptions, such as 0-1 here, are text only; nothing in this
     * enum checks a value against them.
     */
    EXECUTE("execute", "处决",
            "目标血量低于阈值时直接击杀",
            params("threshold", ParamType.FLOAT, 0.1f, "血量阈值比例(0-1)")),

    BURN_ATTACK("burn_attack", "燃烧攻击",
            "攻击附带着火效果",
            params("duration", ParamType.INT, 5, "持续时间(秒)")),

    WITHER_ATTACK("wither_attack", "凋零攻击",
            "攻击附带凋零效果",
            params("duration", ParamType.INT, 5, "持续时间(秒)"),
            params("level", ParamType.INT, 1, "凋零等级")),

    KNOCKBACK_UP("knockback_up", "击飞",
            "攻击将目标击飞至空中",
            params("power", ParamType.DOUBLE, 1.0, "击飞力度")),

    // === 防御增强 ===
    THORNS("thorns", "反伤",
            "受到伤害时按比例反弹给攻击者",
            params("ratio", ParamType.FLOAT, 0.2f, "反伤比例")),

    DODGE("dodge", "闪避",
            "受到攻击时有概率完全闪避",
            params("chance", ParamType.FLOAT, 0.1f, "闪避概率(0-1)")),

    ABSORPTION_SHIELD("absorption_shield", "伤害吸收",
            "获得临时额外护盾血量",
            params("amount", ParamType.DOUBLE, 10.0, "护盾数值")),

    EXTENDED_INVULN("extended_invuln", "延长无敌帧",
            "受伤后无敌时间延长",
            params("ticks", ParamType.INT, 20, "额外无敌刻数")),

    THORN_AURA("thorn_aura", "荆棘光环",
            "对靠近的实体持续造成伤害",
            params("damage", ParamType.DOUBLE, 2.0, "每秒伤害"),
            params("range", ParamType.DOUBLE, 5.0, "范围(格)")),

    EXPLOSION_RESIST("explosion_resist", "爆炸抗性",
            "减少来自爆炸的伤害",
            params("ratio", ParamType.FLOAT, 0.5f, "减免比例(0-1)")),

    MAGIC_RESIST("magic_resist", "魔法抗性",
            "减少来自魔法的伤害",
            params("ratio", ParamType.FLOAT, 0.5f, "减免比例(0-1)")),

    DAMAGE_REDUCTION("damage_reduction", "全伤害减免",
            "所有受到的伤害减少固定百分比",
            params("ratio", ParamType.FLOAT, 0.2f, "减免比例(0-1)")),

    // === 资源管理 ===
    REGEN_PERCENT("regen_percent", "每秒回复(百分比)",
            "每秒回复最大血量的百分比",
            params("ratio", ParamType.FLOAT, 0.01f, "回复比例(0-1)")),

    REGEN_FIXED("regen_fixed", "每秒回复(固定值)",
            "每秒回复固定血量",
            params("amount", ParamType.DOUBLE, 1.0, "每秒回复量")),

    KILL_HEAL("kill_heal", "击杀回血",
            "击杀其他实体时回复血量",
            params("amount", ParamType.DOUBLE, 5.0, "回复量")),

    LOW_HP_REGEN_BOOST("low_hp_regen_boost", "低血量加速回复",
            "血量低于阈值时回复速度提升",
            params("threshold", ParamType.FLOAT, 0.3f, "血量阈值比例"),
            params("multiplier", ParamType.FLOAT, 3.0f, "回复倍率")),

    /**
     * Parameter order follows the argument order, so this list is max_uses, cooldown,
     * heal_percent, and getParamDefs returns them in that order.
     */
    DEATH_REVIVE("death_revive", "死亡复活",
            "致死伤害时不死亡而是回复血量",
            params("max_uses", ParamType.INT, 1, "最大次数"),
            params("cooldown", ParamType.INT, 60, "冷却(秒)"),
            params("heal_percent", ParamType.FLOAT, 0.5f, "回复血量比例")),

    // === 条件触发 ===
    PHASE_TRANSITION("phase_transition", "血量阈值转阶段",
            "血量降到阈值时进入新阶段提升属性",
            params("thresholds", ParamType.FLOAT_LIST, List.of(0.5f, 0.25f), "血量阈值列表"),
            params("attack_bonus", ParamType.FLOAT, 0.3f, "每阶段攻击加成"),
            params("speed_bonus", ParamType.FLOAT, 0.2f, "每阶段速度加成")),

    /**
     * The constant above is the only one with a FLOAT_LIST parameter; its default is a List of
     * Float rather than a single boxed number.
     */
    LOW_HP_DAMAGE_BOOST("low_hp_damage_boost", "损失血量比例增伤",
            "血量越低伤害越高",
            params("multiplier", ParamType.FLOAT, 1.0f, "最大增伤倍率(在0血时)")),

    LOW_HP_DAMAGE_REDUCE("low_hp_damage_reduce", "损失血量比例减伤",
            "血量越低受到伤害越少",
            params("max_reduction", ParamType.FLOAT, 0.5f, "最大减伤比例(在0血时)")),

    LOW_HP_SPEED_BOOST("low_hp_speed_boost", "损失血量比例加速",
            "血量越低移动越快",
            params("multiplier", ParamType.FLOAT, 1.0f, "最大加速倍率(在0血时)")),

    /**
     * STRING defaults hold an entity registry name as plain text; it is not resolved or checked
     * here.
     */
    DEATH_SUMMON("death_summon", "死亡召唤",
            "死亡时召唤其他实体",
            params("entity", ParamType.STRING, "minecraft:zombie", "实体注册名"),
            params("count", ParamType.INT, 2, "召唤数量")),

    DEATH_EXPLODE("death_explode", "死亡爆炸",
            "死亡时产生爆炸",
            params("power", ParamType.FLOAT, 3.0f, "爆炸威力"),
            params("on_fire", ParamType.BOOLEAN, false, "是否着火")),

    // === 实用功能 ===
    EXP_MULTIPLY("exp_multiply", "击杀经验倍增",
            "被击杀时掉落更多经验",
            params("multiplier", ParamType.INT, 2, "经验倍率")),

    DROP_MULTIPLY("drop_multiply", "击杀掉落倍增",
            "被击杀时掉落物翻倍",
            params("multiplier", ParamType.INT, 2, "掉落倍率")),

    SLOW_AURA("slow_aura", "范围减速光环",
            "使周围实体减速",
            params("range", ParamType.DOUBLE, 8.0, "范围(格)"),
            params("slow_level", ParamType.INT, 1, "缓慢等级")),

    PROJECTILE_REFLECT("projectile_reflect", "弹射物反射",
            "有概率反射远程攻击",
            params("chance", ParamType.FLOAT, 0.3f, "反射概率(0-1)")),

    /**
     * This is the last constant, and the semicolon after it ends the constant list, so new effects
     * go before it, separated by commas.
     */
    NATURAL_REGEN_FULL("natural_regen_full", "自然回满",
            "未受伤一段时间后自动回满血",
            params("delay", ParamType.INT, 10, "未受伤延迟(秒)"));

    /**
     * id is the only field byId matches on; displayName and description are only handed out by the
     * getters.
     */
    private final String id;
    private final String displayName;
    private final String description;
    private final List<ParamDef> paramDefs;

    AdvancedEffect(String id, String displayName, String description, ParamDef... paramDefs) {
        this.id = id;
        this.displayName = displayName;
        this.description = description;
        // List.of copies the argument array into an unmodifiable list, so getParamDefs cannot be
        // used to change a constant's parameters, and a null ParamDef would throw here.
        this.paramDefs = List.of(paramDefs);
    }

    public String getId() { return id; }
    public String getDisplayName() { return displayName; }
    public String getDescription() { return description; }
    public List<ParamDef> getParamDefs() { return paramDefs; }

    /**
     * Only wraps its four arguments in a ParamDef; the default is not checked against the type.
     */
    private static ParamDef params(String name, ParamType type, Object defaultValue, String description) {
        return new ParamDef(name, type, defaultValue, description);
    }

    /**
     * A linear scan over values() with an exact, case-sensitive match; an unknown or null id
     * yields null, so callers must check the result.
     */
    public static AdvancedEffect byId(String id) {
        for (AdvancedEffect e : values()) {
            if (e.id.equals(id)) return e;
        }
        return null;
    }

    /**
     * 参数定义
     */
    public static class ParamDef {
        public final String name;
        public final ParamType type;
        /**
         * Typed as Object because its runtime class depends on type, so readers must cast to the
         * class matching the ParamType.
         */
        public final Object defaultValue;
        public final String description;

        public ParamDef(String name, ParamType type, Object defaultValue, String description) {
            this.name = name;
            this.type = type;
            this.defaultValue = defaultValue;
            this.description = description;
        }
    }

    /**
     * In every constant above, defaults match these types: FLOAT holds a Float, DOUBLE a Double,
     * INT an Integer, BOOLEAN a Boolean, STRING a String and FLOAT_LIST a List of Float.
     */
    public enum ParamType {
        FLOAT, DOUBLE, INT, BOOLEAN, STRING, FLOAT_LIST
    }
}
