// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls; not the game's code.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = create("max_health", 20, 1, 1024);
    public static final Holder<Attribute> ARMOR = create("armor", 0, 0, 30);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = create("armor_toughness", 0, 0, 20);
    public static final Holder<Attribute> ATTACK_DAMAGE = create("attack_damage", 2, 0, 2048);
    public static final Holder<Attribute> ATTACK_SPEED = create("attack_speed", 4, 0, 1024);
    public static final Holder<Attribute> MOVEMENT_SPEED = create("movement_speed", 0.7, 0, 1024);
    public static final Holder<Attribute> FLYING_SPEED = create("flying_speed", 0.4, 0, 1024);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = create("knockback_resistance", 0, 0, 1);
    public static final Holder<Attribute> FOLLOW_RANGE = create("follow_range", 32, 0, 2048);
    public static final Holder<Attribute> JUMP_STRENGTH = create("jump_strength", 0.42, 0, 32);
    public static final Holder<Attribute> SCALE = create("scale", 1, 0.0625, 16);
    public static final Holder<Attribute> LUCK = create("luck", 0, -1024, 1024);

    /**
     * These holders are direct and sit in no registry; the game registers each attribute and hands
     * out its registry reference.
     */
    private static Holder<Attribute> create(String name, double defaultValue, double min, double max) {
        return Holder.direct(new Attribute("attribute.name." + name, defaultValue, min, max));
    }
}
