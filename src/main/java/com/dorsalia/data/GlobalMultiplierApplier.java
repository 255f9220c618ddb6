/*
 * Pushes the shared global attribute settings from GlobalMultiplierManager onto one living entity.
 * For each supported attribute it replaces a fixed multiplier modifier and a freshly rolled
 * fluctuation modifier. Afterwards it refills health if max health was touched.
 */
package com.dorsalia.data;

import com.dorsalia.EntityModifierMod;

import java.util.Random;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class GlobalMultiplierApplier {

    /**
     * Fixed ids let each call find and remove the modifiers it added before, so repeated calls
     * replace rather than stack them.
     */
    private static final Identifier MODIFIER_ID =
            Identifier.fromNamespaceAndPath("entity_modifier", "global_multiplier");
    private static final Identifier FLUCTUATION_ID =
            Identifier.fromNamespaceAndPath("entity_modifier", "attribute_fluctuation");

    private static final Random RANDOM = new Random();

    public static void apply(LivingEntity living) {
        GlobalMultiplierData data = GlobalMultiplierManager.getData();

        boolean maxHealthModified = false;

        for (GlobalMultiplierData.AttributeDef def : GlobalMultiplierData.SUPPORTED_ATTRIBUTES) {
            try {
                AttributeInstance instance = living.getAttribute(def.holder);
                if (instance == null) continue;

                double multiplier = data.getMultiplier(def.key);

                // Removal runs even when the new multiplier is neutral, so setting a value back to
                // 1.0 clears an earlier modifier.
                instance.removeModifier(MODIFIER_ID);
                // ADD_MULTIPLIED_TOTAL scales the total by 1 + amount, so multiplier 1.5 gives
                // amount 0.5 and a value times 1.5; values within 1e-9 of 1 add nothing.
                if (Math.abs(multiplier - 1.0) > 1e-9) {
                    AttributeModifier mod = new AttributeModifier(
                            MODIFIER_ID,
                            multiplier - 1.0,
                            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
                    );
                    instance.addPermanentModifier(mod);
                }

                GlobalMultiplierData.FluctuationRange fluctuation = data.getFluctuation(def.key);
                instance.removeModifier(FLUCTUATION_ID);
                if (fluctuation != null) {
                    // Uniform roll in [min, max), drawn again on every call: min 0.8, max 1.2 and
                    // a draw of 0.25 give 0.9, amount -0.1, applied on top of the fixed
                    // multiplier.
                    double randomMultiplier = fluctuation.min + RANDOM.nextDouble() * (fluctuation.max - fluctuation.min);
                    if (Math.abs(randomMultiplier - 1.0) > 1e-9) {
                        AttributeModifier flucMod = new AttributeModifier(
                                FLUCTUATION_ID,
                                randomMultiplier - 1.0,
                                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
                        );
                        instance.addPermanentModifier(flucMod);
                    }
                }

                if ("minecraft:max_health".equals(def.key)
                        && (Math.abs(multiplier - 1.0) > 1e-9 || fluctuation != null)) {
                    maxHealthModified = true;
                }
            } catch (Exception e) {
                EntityModifierMod.LOGGER.debug("Failed to apply global modifier for {}: {}", def.key, e.getMessage());
            }
        }

        // Only on the server side and only for a living entity is health set to the new maximum;
        // the flag is set whenever a range exists, even if the roll came out neutral.
        if (maxHealthModified && !living.level().isClientSide() && living.isAlive()) {
            living.setHealth(living.getMaxHealth());
        }
    }
}
