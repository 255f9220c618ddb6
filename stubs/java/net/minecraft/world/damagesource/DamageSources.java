// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls; not the game's code.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Makes the damage sources of the vanilla damage types. */
public class DamageSources {
    /**
     * Tags are fixed sets on each type here; the game loads tag membership from data.
     */
    public static final DamageType GENERIC = new DamageType("generic", Set.of());
    public static final DamageType MOB_ATTACK = new DamageType("mob", Set.of());
    public static final DamageType PLAYER_ATTACK = new DamageType("player", Set.of());
    public static final DamageType ARROW = new DamageType("arrow", Set.of(DamageTypeTags.IS_PROJECTILE));
    public static final DamageType THORNS = new DamageType("thorns", Set.of());
    public static final DamageType MAGIC = new DamageType("magic", Set.of(DamageTypeTags.BYPASSES_ARMOR));
    public static final DamageType EXPLOSION = new DamageType("explosion", Set.of(DamageTypeTags.IS_EXPLOSION));
    public static final DamageType ON_FIRE = new DamageType("onFire", Set.of(DamageTypeTags.IS_FIRE, DamageTypeTags.BYPASSES_ARMOR));

    public DamageSource generic() {
        return new DamageSource(GENERIC, null, null, null);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource(MOB_ATTACK, mob, mob, mob.getMainHandItem());
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource(PLAYER_ATTACK, player, player, player.getMainHandItem());
    }

    public DamageSource arrow(Entity arrow, Entity owner) {
        return new DamageSource(ARROW, arrow, owner, null);
    }

    public DamageSource thorns(Entity source) {
        return new DamageSource(THORNS, source, source, null);
    }

    public DamageSource magic() {
        return new DamageSource(MAGIC, null, null, null);
    }

    public DamageSource onFire() {
        return new DamageSource(ON_FIRE, null, null, null);
    }

    /**
     * Always the plain explosion type; the game uses its player explosion type when both entities
     * are given.
     */
    public DamageSource explosion(Entity source, Entity causer) {
        return new DamageSource(EXPLOSION, source, causer, null);
    }
}
