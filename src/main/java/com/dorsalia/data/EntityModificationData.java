package com.dorsalia.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Contient toutes les modifications possibles pour une entité
 * Les champs null signifient "ne pas modifier"
 */
public class EntityModificationData {
    // Propriétés universelles
    public Boolean invulnerable;
    public Boolean silent;
    public Boolean noGravity;
    public Boolean glowing;
    public Boolean invisible;
    public Boolean fireImmune;
    public Float scale;
    public Boolean pushable;
    public Boolean pickupable;
    
    // Attributs des entités vivantes
    public Double maxHealth;
    public Double armor;
    public Double armorToughness;
    public Double attackDamage;
    public Double attackSpeed;
    public Double movementSpeed;
    public Double flyingSpeed;
    public Double knockbackResistance;
    public Double followRange;
    public Double jumpStrength;
    
    // Propriétés spécifiques aux mobs
    public Boolean isBaby;
    public Boolean persistenceRequired;
    public Boolean canPickUpLoot;
    public Boolean noAi;
    public Boolean customNameVisible;
    public String customName;
    
    // Propriétés des projectiles
    public Double baseDamage;
    public Integer piercing;
    public Integer punch;
    
    // Propriétés des véhicules
    public Double maxSpeed;
    
    // Propriétés des items
    public Integer pickupDelay;
    public Integer lifespan;
    public Boolean neverPickUp;
    
    // Effets avancés
    public Map<String, AdvancedEffectData> advancedEffects = new LinkedHashMap<>();
    
    // Curios API - équipement par slot (ex: "ring" -> "minecraft:diamond_ring")
    public Map<String, String> curiosEquipment = new LinkedHashMap<>();

    // Drops
    public Boolean disableVanillaDrops;
    public Boolean disableVanillaExp;
    public List<DropEntry> customDrops = new ArrayList<>();
    public List<ExpDropEntry> customExpDrops = new ArrayList<>();
    public List<KillerEffectEntry> killerEffects = new ArrayList<>();
    
    /**
     * params is never null: the two-argument constructor turns null into an empty map.
     */
    public static class AdvancedEffectData {
        public boolean enabled;
        public Map<String, Object> params = new LinkedHashMap<>();
        
        public AdvancedEffectData() {
            this.enabled = false;
        }
        
        public AdvancedEffectData(boolean enabled, Map<String, Object> params) {
            this.enabled = enabled;
            this.params = params != null ? params : new LinkedHashMap<>();
        }
    }
    
    // ===================================================================
    // DROP CLASSES
    // ===================================================================

    /**
     * Représente un drop d'item personnalisé pour une entité
     */
    public static class DropEntry {
        public String item;              // Registry name (ex: "minecraft:diamond")
        /**
         * Defaults of 1, 1 and 1.0 make a bare entry drop exactly one item every time.
         */
        public int countMin = 1;         // Quantité minimale
        public int countMax = 1;         // Quantité maximale
        public double chance = 1.0;      // Probabilité 0.0 à 1.0
        public boolean lootingAffected;  // Le niveau de Butin affecte-t-il la quantité
        public boolean luckAffected;     // Le niveau de chance (luck) affecte-t-il la probabilité
        public String nbt;               // NBT optionnel (ex: "{display:{Name:'[\"Rainbow\"]'}}")

        public DropEntry() {}

        public DropEntry(String item) {
            this.item = item;
        }
    }

    /**
     * Représente une configuration de drop d'XP personnalisée
     */
    public static class ExpDropEntry {
        /**
         * Defaults of 1, 1 and 1.0 make a bare entry always drop exactly 1 XP.
         */
        public int amountMin = 1;        // XP minimum
        public int amountMax = 1;        // XP maximum
        public double chance = 1.0;      // Probabilité 0.0 à 1.0
        public boolean lootingAffected;  // Le niveau de Butin affecte-t-il la quantité
        public boolean luckAffected;     // Le niveau de chance (luck) affecte-t-il la chance
    }

    /**
     * Represente un effet applique au killer quand l'entite meurt
     */
    public static class KillerEffectEntry {
        public String effect;           // Effect ID (ex: "minecraft:strength")
        /**
         * Defaults to a level-1 effect lasting 5 seconds.
         */
        public int durationSeconds = 5; // Duree en secondes
        public int amplifier = 0;       // Amplificateur (0 = niveau 1)

        public KillerEffectEntry() {}

        public KillerEffectEntry(String effect) {
            this.effect = effect;
        }
    }

    /**
     * Vérifie si ce data contient au moins une modification
     */
    public boolean hasAnyModification() {
        // Any new field must be added here too, or an entry holding only that field counts as
        // empty and setModification discards it.
        return invulnerable != null || silent != null || noGravity != null
                || glowing != null || invisible != null || fireImmune != null
                || scale != null || pushable != null || pickupable != null
                || maxHealth != null || armor != null || armorToughness != null
                || attackDamage != null || attackSpeed != null || movementSpeed != null
                || flyingSpeed != null || knockbackResistance != null || followRange != null
                || jumpStrength != null || isBaby != null || persistenceRequired != null
                || canPickUpLoot != null || noAi != null || customNameVisible != null || customName != null
                || baseDamage != null || piercing != null || punch != null
                || maxSpeed != null || pickupDelay != null || lifespan != null || neverPickUp != null
                || !advancedEffects.isEmpty() || !curiosEquipment.isEmpty()
                || disableVanillaDrops != null || disableVanillaExp != null
                || !customDrops.isEmpty() || !customExpDrops.isEmpty()
                || !killerEffects.isEmpty();
    }
    
    /**
     * Réinitialise toutes les modifications (tout à null)
     */
    public void reset() {
        // Collections are cleared in place rather than replaced, so anyone holding a reference to
        // them sees them emptied.
        invulnerable = null;
        silent = null;
        noGravity = null;
        glowing = null;
        invisible = null;
        fireImmune = null;
        scale = null;
        pushable = null;
        pickupable = null;
        maxHealth = null;
        armor = null;
        armorToughness = null;
        attackDamage = null;
        attackSpeed = null;
        movementSpeed = null;
        flyingSpeed = null;
        knockbackResistance = null;
        followRange = null;
        jumpStrength = null;
        isBaby = null;
        persistenceRequired = null;
        canPickUpLoot = null;
        noAi = null;
        customNameVisible = null;
        customName = null;
        baseDamage = null;
        piercing = null;
        punch = null;
        maxSpeed = null;
        pickupDelay = null;
        lifespan = null;
        neverPickUp = null;
        advancedEffects.clear();
        curiosEquipment.clear();
        disableVanillaDrops = null;
        disableVanillaExp = null;
        customDrops.clear();
        customExpDrops.clear();
        killerEffects.clear();
    }
}
