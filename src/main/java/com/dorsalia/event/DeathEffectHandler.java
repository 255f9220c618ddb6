/*
 * Applies per-entity-type death, drop and experience tweaks as NeoForge event listeners, each
 * looking up the dying entity's config in EntityModificationManager by its registry id string. On
 * death, a revive may cancel the event and end processing; otherwise summon and explode run, and
 * the killer gets a heal from its own config plus effects from the victim's config. Drop and
 * experience events apply a multiplier first, then the vanilla-disable flags and custom entries.
 * Revive state lives in two static maps keyed by the entity's runtime id, and one shared Random
 * drives every roll.
 */
package com.dorsalia.event;

import com.dorsalia.EntityModifierMod;
import com.dorsalia.data.EntityModificationData;
import com.dorsalia.data.EntityModificationData.AdvancedEffectData;
import com.dorsalia.data.EntityModificationManager;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;

public class DeathEffectHandler {

    /**
     * Revive charges spent so far per entity id, compared against the max_uses parameter in
     * processDeathRevive.
     */
    private static final Map<Integer, Integer> reviveUses = new HashMap<>();
    /**
     * Wall-clock milliseconds of each entity's last revive, used to enforce the cooldown parameter
     * between revives.
     */
    private static final Map<Integer, Long> reviveCooldowns = new HashMap<>();

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();

        // Summons, explosions, health changes and the revive maps are server-side state, so the
        // client copy of the event does nothing.
        if (entity.level().isClientSide())
            return;

        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        if (id == null)
            return;

        // Config is keyed by the full id string, such as "minecraft:zombie"; null means this type
        // has no modifications.
        EntityModificationData data = EntityModificationManager.getModification(id.toString());
        // Kill heal comes from the killer's own config, so it applies even when the victim has none.
        if (data != null) {
            // Handle revive before other death effects (cancels the death)
            boolean revived = processDeathRevive(entity, data, event);
            // This return also skips kill heal and killer effects, so a revived entity grants its
            // attacker nothing.
            if (revived)
                return; // Death event cancelled, skip other death effects

            // Handle death summon
            processDeathSummon(entity, data);

            // Handle death explode
            processDeathExplode(entity, data);
        }

        // Handle kill effects on the killer
        Entity killer = event.getSource().getEntity();
        if (killer instanceof LivingEntity livingKiller) {
            // Runs even when data is null, because the heal config is read from the killer's type.
            processKillHeal(livingKiller);
            if (data != null)
                processKillerEffects(livingKiller, data);
        }
    }

    /**
     * Handle EXP multiply: modifies the dropped experience.
     */
    @SubscribeEvent
    public static void onExpDrop(LivingExperienceDropEvent event) {
        LivingEntity entity = event.getEntity();

        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        if (id == null)
            return;

        EntityModificationData data = EntityModificationManager.getModification(id.toString());
        if (data == null)
            return;

        AdvancedEffectData expMult = data.advancedEffects.get("exp_multiply");
        if (expMult != null && expMult.enabled) {
            // A non-numeric or missing parameter falls back to 2; for example, 10 dropped
            // experience with multiplier 3 becomes 30, and multiplier 0 removes it.
            int multiplier = getParamInt(expMult, "multiplier", 2);
            event.setDroppedExperience(event.getDroppedExperience() * multiplier);
        }

        // Apply custom EXP drops or disable vanilla based on flags
        processCustomExpDrops(entity, data, event);
    }

    /**
     * Handle drop multiply: duplicates all item drops by the configured multiplier.
     */
    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        LivingEntity entity = event.getEntity();

        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        if (id == null)
            return;

        EntityModificationData data = EntityModificationManager.getModification(id.toString());
        if (data == null)
            return;

        // If vanilla drops are disabled, clear and re-add custom drops later
        boolean disabledVanilla = Boolean.TRUE.equals(data.disableVanillaDrops);
        if (disabledVanilla) {
            // Clearing runs before the multiplier and before custom drops, so only vanilla drops
            // are removed and custom entries still get added.
            event.getDrops().clear();
        }

        AdvancedEffectData dropMult = data.advancedEffects.get("drop_multiply");
        // Multiplication is skipped when vanilla drops were cleared, since it would only copy an
        // empty list.
        if (dropMult != null && dropMult.enabled && !disabledVanilla) {
            int multiplier = getParamInt(dropMult, "multiplier", 2);
            Collection<ItemEntity> drops = event.getDrops();
            List<ItemEntity> extraDrops = new ArrayList<>();

            for (ItemEntity original : drops) {
                // Create (multiplier - 1) copies of each drop
                for (int i = 1; i < multiplier; i++) {
                    ItemStack stackCopy = original.getItem().copy();
                    ItemEntity copy = new ItemEntity(
                            entity.level(),
                            original.getX(), original.getY(), original.getZ(),
                            stackCopy);
                    extraDrops.add(copy);
                }
            }

            // The copies are gathered in a separate list because adding them inside the loop would
            // change the collection being iterated.
            drops.addAll(extraDrops);
        }

        // Apply custom drops (works regardless of vanilla flag; after possible
        // clearing)
        processCustomDrops(entity, data, event);
    }

    /**
     * Processes custom death drops (items) with chance, count range, looting and
     * luck modifiers, and optional SNBT (component) data.
     */
    private static void processCustomDrops(LivingEntity entity, EntityModificationData data, LivingDropsEvent event) {
        if (data.customDrops == null || data.customDrops.isEmpty())
            return;

        // Looting comes from the event's damage source, taking the higher of the attacker's and
        // the weapon's level.
        int lootingLevel = getLootingLevel(entity, event.getSource());
        float luck = getKillerLuck(event.getSource().getEntity());

        for (EntityModificationData.DropEntry entry : data.customDrops) {
            // Entries without an item id are skipped silently rather than logged.
            if (entry == null || entry.item == null || entry.item.isEmpty())
                continue;
            try {
                double chance = clamp01(entry.chance);
                // For example, chance 0.5 with luck 2 becomes 0.5 × 1.2 = 0.6; negative luck
                // lowers the chance the same way.
                if (entry.luckAffected && luck != 0f) {
                    // 10% per luck level, clamp to [0,1]
                    chance = clamp01(chance * (1.0 + luck * 0.1));
                }
                // nextDouble is in [0,1), so chance 1 always drops and chance 0 never does.
                if (RANDOM.nextDouble() >= chance)
                    continue;

                // Swapped bounds are reordered and negatives raised to 0: countMin 5 and countMax
                // 2 give a count of 2–5, and -3 and 1 give 0–1.
                int minCount = Math.max(0, Math.min(entry.countMin, entry.countMax));
                int maxCount = Math.max(minCount, Math.max(entry.countMin, entry.countMax));
                int count = minCount + (maxCount > minCount ? RANDOM.nextInt(maxCount - minCount + 1) : 0);
                if (entry.lootingAffected && lootingLevel > 0) {
                    // Looting level 3 adds 0 to 3 extra items, chosen uniformly.
                    count += RANDOM.nextInt(lootingLevel + 1);
                }
                // A zero count, for example from a 0–0 range without looting, produces no stack.
                if (count <= 0)
                    continue;

                // A malformed id throws here and is caught below, so only this entry is skipped
                // and logged.
                Identifier itemId = Identifier.parse(entry.item);
                // An id that parses but is not registered is skipped without a log message.
                Item item = BuiltInRegistries.ITEM.get(itemId).map(h -> h.value()).orElse(null);
                if (item == null) {
                    continue;
                }

                ItemStack stack = new ItemStack(item, count);
                if (entry.nbt != null && !entry.nbt.isBlank()) {
                    // Components are applied after the count is set; a bad SNBT string leaves the
                    // stack plain rather than dropping nothing.
                    applySnbtComponents(stack, entry.nbt);
                }

                ItemEntity itemEntity = new ItemEntity(
                        entity.level(),
                        entity.getX(), entity.getY(), entity.getZ(),
                        stack);
                itemEntity.setDefaultPickUpDelay();
                event.getDrops().add(itemEntity);
            } catch (Exception e) {
                EntityModifierMod.LOGGER.error("Failed to process custom drop entry '{}' for {}", entry.item,
                        key(entity), e);
            }
        }
    }

    /**
     * Processes custom death EXP drops with chance, amount range, looting and luck
     * modifiers.
     */
    private static void processCustomExpDrops(LivingEntity entity, EntityModificationData data,
            LivingExperienceDropEvent event) {
        // If vanilla exp is disabled, zero it first; custom entries may still add exp
        if (Boolean.TRUE.equals(data.disableVanillaExp)) {
            // Zeroing comes first so the custom total below is added onto 0 instead of the vanilla
            // amount.
            event.setDroppedExperience(0);
        }

        if (data.customExpDrops == null || data.customExpDrops.isEmpty())
            return;

        // Looting comes from the killing blow's source.
        int lootingLevel = getLootingLevel(entity, entity.getLastDamageSource());
        // Luck comes from the attacking player only, so kills by non-players roll with luck 0.
        float luck = getKillerLuck(event.getAttackingPlayer());

        // Successful entries are summed and applied in one update; each entry rolls independently,
        // so several can add experience on the same death.
        int addTotal = 0;
        for (EntityModificationData.ExpDropEntry xp : data.customExpDrops) {
            if (xp == null)
                continue;
            try {
                double chance = clamp01(xp.chance);
                if (xp.luckAffected && luck != 0f) {
                    chance = clamp01(chance * (1.0 + luck * 0.1));
                }
                if (RANDOM.nextDouble() >= chance)
                    continue;

                // Same range normalisation as item drops: amountMin 8 and amountMax 3 give 3–8,
                // and negatives become 0.
                int min = Math.max(0, Math.min(xp.amountMin, xp.amountMax));
                int max = Math.max(min, Math.max(xp.amountMin, xp.amountMax));
                int amount = min + (max > min ? RANDOM.nextInt(max - min + 1) : 0);
                if (xp.lootingAffected && lootingLevel > 0) {
                    amount += RANDOM.nextInt(lootingLevel + 1);
                }
                addTotal += Math.max(0, amount);
            } catch (Exception e) {
                EntityModifierMod.LOGGER.error("Failed to process custom exp drop for {}", key(entity), e);
            }
        }

        if (addTotal > 0) {
            event.setDroppedExperience(event.getDroppedExperience() + addTotal);
        }
    }

    /**
     * Applies killer-only effects when the mob is killed by an entity.
     */
    private static void processKillerEffects(LivingEntity killer, EntityModificationData data) {
        if (data.killerEffects == null || data.killerEffects.isEmpty())
            return;
        for (EntityModificationData.KillerEffectEntry ke : data.killerEffects) {
            if (ke == null || ke.effect == null || ke.effect.isEmpty())
                continue;
            try {
                Identifier effId = Identifier.parse(ke.effect);
                var holderOpt = BuiltInRegistries.MOB_EFFECT.get(effId);
                Holder<MobEffect> holder = holderOpt.orElse(null);
                if (holder == null)
                    continue;
                // Durations below one second are raised to one, so 0 seconds becomes 20 ticks and
                // 5 seconds becomes 100.
                int duration = Math.max(1, ke.durationSeconds) * 20; // seconds -> ticks
                // Amplifier 0 is effect level I; negative values are raised to 0.
                int amplifier = Math.max(0, ke.amplifier);
                // Each entry resolves on its own, so an unknown effect id skips only that entry.
                killer.addEffect(new MobEffectInstance(holder, duration, amplifier));
            } catch (Exception e) {
                EntityModifierMod.LOGGER.error("Failed to apply killer effect '{}' to killer", ke.effect, e);
            }
        }
    }

    /**
     * Resolves looting level from the attacking killer or weapon enchantments.
     */
    private static int getLootingLevel(LivingEntity target, DamageSource source) {
        try {
            // Both lookups throw if looting is not in the enchantment registry; the catch then
            // returns 0, which turns off every looting bonus.
            Holder<Enchantment> looting = target.level().registryAccess()
                    .lookupOrThrow(Registries.ENCHANTMENT)
                    .getOrThrow(Enchantments.LOOTING);

            int killerLooting = 0;
            // A null source, which getLastDamageSource can return, counts as no attacker and no
            // weapon.
            Entity attacker = source != null ? source.getEntity() : null;
            if (attacker instanceof LivingEntity le) {
                killerLooting = EnchantmentHelper.getEnchantmentLevel(looting, le);
            }

            // Also consider the weapon used if available
            int weaponLooting = 0;
            if (source != null) {
                ItemStack weapon = source.getWeaponItem();
                if (weapon != null && !weapon.isEmpty()) {
                    weaponLooting = EnchantmentHelper.getItemEnchantmentLevel(looting, weapon);
                }
            }

            // The two levels are not added together: a killer level of 2 and a weapon level of 3
            // give 3.
            return Math.max(killerLooting, weaponLooting);
        } catch (Exception e) {
            EntityModifierMod.LOGGER.warn("Failed to resolve looting level for {}", key(target), e);
            return 0;
        }
    }

    /**
     * Used only in log messages, with "unknown" when the type has no registry id.
     */
    private static String key(LivingEntity entity) {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        return id != null ? id.toString() : "unknown";
    }

    private static double clamp01(double v) {
        return Math.max(0.0, Math.min(1.0, v));
    }

    /**
     * Returns the attacking player's luck if available; otherwise 0.
     */
    private static float getKillerLuck(Entity attacker) {
        // Only players have a luck value here; other killers give 0, which leaves chances
        // unchanged.
        if (attacker instanceof Player p) {
            return p.getLuck();
        }
        return 0f;
    }

    /**
     * Applies item-stack data components from an SNBT string.
     * Format: {"registry_id": value, ...} e.g. {"minecraft:max_stack_size": 16}
     */
    private static void applySnbtComponents(ItemStack stack, String snbt) {
        try {
            // A malformed string throws here and reaches the outer catch, which logs it and leaves
            // the stack without components.
            CompoundTag tag = TagParser.parseCompoundFully(snbt);
            DataComponentMap.Builder builder = DataComponentMap.builder();

            // Each top-level key is a component type id and is handled separately, so one bad key
            // skips only that component.
            for (String key : tag.keySet()) {
                try {
                    Identifier compId = Identifier.parse(key);

                    DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(compId)
                            .map(h -> h.value()).orElse(null);

                    if (type == null) {
                        EntityModifierMod.LOGGER.warn("Unknown data component type '{}' in SNBT, skipping", key);
                        continue;
                    }

                    setComponentFromNbt(builder, type, tag.get(key));
                } catch (Exception e) {
                    EntityModifierMod.LOGGER.warn("Failed to parse data component '{}' from SNBT, skipping", key, e);
                }
            }

            // Only the components that decoded are applied, all together in one call once the loop
            // ends.
            stack.applyComponents(builder.build());
        } catch (Exception e) {
            EntityModifierMod.LOGGER.warn("Failed to apply SNBT '{}' to drop item '{}'", snbt, stack.getItem(), e);
        }
    }

    /**
     * Decodes a tag into the typed component and sets it on the builder.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static void setComponentFromNbt(DataComponentMap.Builder builder,
            DataComponentType<?> type, Tag nbtValue) {
        try {
            // The raw casts let the wildcard type's decoded value be passed back to set;
            // codecOrThrow throws for component types without a codec, and that is caught and
            // logged below.
            DataResult<?> typedResult = ((DataComponentType) type).codecOrThrow().parse(NbtOps.INSTANCE, nbtValue);
            // getOrThrow turns a decode error in the DataResult into an exception, so a value of
            // the wrong shape never reaches the builder.
            Object value = typedResult.getOrThrow();
            builder.set((DataComponentType) type, value);
        } catch (Exception e) {
            EntityModifierMod.LOGGER.warn("Failed to parse component value for '{}'", type, e);
        }
    }

    /**
     * Death revive: cancels death and restores health if charges remain.
     * 
     * @param event the death event to cancel
     * @return true if the revive was applied and the event was cancelled
     */
    private static boolean processDeathRevive(LivingEntity entity, EntityModificationData data,
            LivingDeathEvent event) {
        AdvancedEffectData revive = data.advancedEffects.get("death_revive");
        if (revive == null || !revive.enabled)
            return false;

        int entityId = entity.getId();
        // Defaults are 1 use, a 60-second cooldown and 50% health; non-numeric parameters fall
        // back to these.
        int maxUses = getParamInt(revive, "max_uses", 1);
        int cooldownSeconds = getParamInt(revive, "cooldown", 60);
        float healPercent = getParamFloat(revive, "heal_percent", 0.5f);

        // Check uses
        int currentUses = reviveUses.getOrDefault(entityId, 0);
        // With max_uses 1, the first death finds 0 uses and revives, and every later death finds 1
        // and dies normally.
        if (currentUses >= maxUses)
            return false;

        // Check cooldown
        Long lastRevive = reviveCooldowns.get(entityId);
        if (lastRevive != null) {
            // Elapsed time is measured in whole wall-clock seconds with integer division, so 59.9
            // s counts as 59 and is still blocked by a 60-second cooldown.
            long elapsed = (System.currentTimeMillis() - lastRevive) / 1000;
            if (elapsed < cooldownSeconds)
                return false;
        }

        // Revive!
        event.setCanceled(true);
        // For example, 20 max health × 0.5 restores 10; a heal_percent of 0 or less gives 0
        // health.
        entity.setHealth(entity.getMaxHealth() * healPercent);

        // Both maps are updated only on a successful revive, so blocked attempts use no charge and
        // do not restart the cooldown.
        reviveUses.put(entityId, currentUses + 1);
        reviveCooldowns.put(entityId, System.currentTimeMillis());
        return true;
    }

    /**
     * Death summon: spawn entities around the entity's death location.
     */
    private static void processDeathSummon(LivingEntity entity, EntityModificationData data) {
        AdvancedEffectData summon = data.advancedEffects.get("death_summon");
        if (summon == null || !summon.enabled)
            return;

        // Defaults to two zombies when entity or count is not set.
        String entityRegName = (String) summon.params.getOrDefault("entity", "minecraft:zombie");
        int count = getParamInt(summon, "count", 2);

        try {
            Identifier entityId = Identifier.parse(entityRegName);
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(entityId).map(h -> h.value())
                    .orElse(null);

            // An unregistered id summons nothing, and no message is logged.
            if (type == null)
                return;

            if (entity.level() instanceof ServerLevel serverLevel) {
                for (int j = 0; j < count; j++) {
                    // create can return null, and those iterations are simply skipped.
                    Entity spawned = type.create(serverLevel, EntitySpawnReason.COMMAND);
                    if (spawned != null) {
                        // Each spawn lands within ±1.5 blocks of the death point on X and Z, at
                        // the same height.
                        spawned.setPos(
                                entity.getX() + (RANDOM.nextDouble() - 0.5) * 3,
                                entity.getY(),
                                entity.getZ() + (RANDOM.nextDouble() - 0.5) * 3);
                        serverLevel.addFreshEntity(spawned);
                    }
                }
            }
        } catch (Exception e) {
            EntityModifierMod.LOGGER.error("Failed to summon entity on death", e);
        }
    }

    /**
     * Death explode: create an explosion at the death location.
     */
    private static void processDeathExplode(LivingEntity entity, EntityModificationData data) {
        AdvancedEffectData explode = data.advancedEffects.get("death_explode");
        if (explode == null || !explode.enabled)
            return;

        float power = getParamFloat(explode, "power", 3.0f);
        // on_fire counts only when stored as a Boolean; any other value, such as the string
        // "true", means no fire.
        boolean fire = (explode.params.getOrDefault("on_fire", false) instanceof Boolean b) ? b : false;

        // The dying entity is passed as the explosion's source, and the MOB interaction ties block
        // damage to the mob griefing game rule.
        entity.level().explode(
                entity,
                entity.getX(), entity.getY(), entity.getZ(),
                power,
                fire,
                Level.ExplosionInteraction.MOB);
    }

    /**
     * Kill heal: heal the killer when the mob dies.
     */
    private static void processKillHeal(LivingEntity killer) {
        // Looks up the killer's own type, so only killers whose type enables kill_heal are healed.
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(killer.getType());
        if (id == null)
            return;

        EntityModificationData data = EntityModificationManager.getModification(id.toString());
        if (data == null)
            return;

        AdvancedEffectData heal = data.advancedEffects.get("kill_heal");
        if (heal == null || !heal.enabled)
            return;

        // Defaults to 5.0 health points (2.5 hearts); healing cannot go past the killer's max
        // health.
        double amount = getParamDouble(heal, "amount", 5.0);
        killer.heal((float) amount);
    }

    // ===== Parameter helpers =====
    private static final Random RANDOM = new Random();

    /**
     * Any Number is accepted, whatever its boxed type; other values, such as the string "3",
     * return the default.
     */
    private static float getParamFloat(AdvancedEffectData effect, String key, float defaultVal) {
        Object val = effect.params.get(key);
        if (val instanceof Number n)
            return n.floatValue();
        return defaultVal;
    }

    private static double getParamDouble(AdvancedEffectData effect, String key, double defaultVal) {
        Object val = effect.params.get(key);
        if (val instanceof Number n)
            return n.doubleValue();
        return defaultVal;
    }

    /**
     * intValue truncates, so a configured 2.9 becomes 2.
     */
    private static int getParamInt(AdvancedEffectData effect, String key, int defaultVal) {
        Object val = effect.params.get(key);
        if (val instanceof Number n)
            return n.intValue();
        return defaultVal;
    }
}
