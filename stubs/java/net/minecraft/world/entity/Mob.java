// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls; not the game's code.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private boolean persistenceRequired, canPickUpLoot, noAi;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean isPersistenceRequired() { return persistenceRequired; }
    public void setCanPickUpLoot(boolean canPickUpLoot) { this.canPickUpLoot = canPickUpLoot; }
    public boolean canPickUpLoot() { return canPickUpLoot; }
    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    public boolean isNoAi() { return noAi; }

    /** A melee hit with this mob's attack damage. */
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // Only the attack damage attribute counts here; the game's melee hit also adds enchantment
        // bonuses and knockback.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        return target instanceof LivingEntity living && living.hurt(damageSources().mobAttack(this), damage);
    }
}
