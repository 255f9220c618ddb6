// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls; not the game's code.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/** An entity with health, attributes, effects and equipment, that can be hurt and die. */
public class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorption;
    private boolean dead;
    private DamageSource lastDamageSource;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        type.getDefaultAttributes().forEach((attribute, base) -> attributes.put(attribute, new AttributeInstance(attribute, base)));
        this.health = getMaxHealth();
    }

    /** Null when this kind of entity lacks the attribute. */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance != null ? instance.getValue() : attribute.value().getDefaultValue();
    }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0.0f, Math.min(getMaxHealth(), health)); }

    public void heal(float amount) {
        // Posts no LivingHealEvent here; NeoForge posts one that can cancel the heal or change its
        // amount.
        if (health > 0.0f) setHealth(health + amount);
    }

    public float getAbsorptionAmount() { return absorption; }
    /**
     * Only floors at zero; the game also caps it at the max absorption attribute.
     */
    public void setAbsorptionAmount(float amount) { this.absorption = Math.max(0.0f, amount); }

    public boolean isDeadOrDying() { return health <= 0.0f; }

    @Override
    public boolean isAlive() { return super.isAlive() && !isDeadOrDying(); }

    @Override
    public float getScale() { return (float) getAttributeValue(Attributes.SCALE); }

    public DamageSource getLastDamageSource() { return lastDamageSource; }

    /**
     * Replaces any instance of the same effect outright; the game keeps the stronger or longer one
     * and may refuse the effect.
     */
    public boolean addEffect(MobEffectInstance effect) {
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect); }
    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect); }
    public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    /**
     * Posts LivingIncomingDamageEvent, takes armor off, posts LivingDamageEvent.Pre, then uses
     * absorption before health. At zero health the entity dies.
     */
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide() || dead || isDeadOrDying() || isInvulnerable()) return false;
        if (source.is(DamageTypeTags.IS_FIRE) && hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
        // Hits above 10 ticks are dropped here; the game still applies the part of a stronger hit
        // beyond the last one.
        if (invulnerableTime > 10) return false;
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) return false;
        lastDamageSource = source;
        invulnerableTime = 20;
        float damage = incoming.getAmount();
        if (!source.is(DamageTypeTags.BYPASSES_ARMOR)) {
            float armor = (float) getAttributeValue(Attributes.ARMOR);
            float toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
            float effective = Math.max(armor * 0.2f, Math.min(20.0f, armor - damage / (2.0f + toughness / 4.0f)));
            damage *= 1.0f - effective / 25.0f;
        }
        // No resistance effect or protection enchantment reduces damage here, unlike in the game.
        damage = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, damage)).getNewDamage();
        float absorbed = Math.min(absorption, Math.max(0.0f, damage));
        absorption -= absorbed;
        damage -= absorbed;
        if (damage > 0.0f) setHealth(health - damage);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** Posts LivingDeathEvent; unless cancelled, drops loot and experience into the level. */
    public void die(DamageSource source) {
        if (dead || NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        Player player = source.getEntity() instanceof Player p ? p : null;
        List<ItemEntity> drops = new ArrayList<>();
        for (ItemStack stack : getType().createVanillaDrops()) {
            drops.add(new ItemEntity(level(), getX(), getY(), getZ(), stack));
        }
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, player != null)).isCanceled()) {
            drops.forEach(level()::addFreshEntity);
        }
        // Experience drops no matter who killed; for most mobs the game needs recent player damage
        // and splits the amount across several orbs.
        LivingExperienceDropEvent xp = NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(this, player, getType().getVanillaExperience()));
        if (!xp.isCanceled() && xp.getDroppedExperience() > 0) {
            level().addFreshEntity(new ExperienceOrb(level(), getX(), getY(), getZ(), xp.getDroppedExperience()));
        }
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (invulnerableTime > 0) invulnerableTime--;
        Iterator<MobEffectInstance> it = effects.values().iterator();
        while (it.hasNext()) {
            if (!it.next().tick()) it.remove();
        }
    }
}
