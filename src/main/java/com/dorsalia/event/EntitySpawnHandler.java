/*
 * On every level join, applies the joining entity's type-specific modifications, then global
 * multipliers if it is a living entity. Type config is looked up by registry id string, as in the
 * death handler, and the two steps run independently of each other.
 */
package com.dorsalia.event;

import com.dorsalia.EntityModifierMod;
import com.dorsalia.data.EntityModificationApplier;
import com.dorsalia.data.EntityModificationData;
import com.dorsalia.data.EntityModificationManager;
import com.dorsalia.data.GlobalMultiplierApplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public class EntitySpawnHandler {

    /**
     * Applies entity modifications via EntityJoinLevelEvent, whenever an entity
     * joins a level.
     */
    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        Entity entity = event.getEntity();

        // Apply entity-specific modifications
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        if (id != null) {
            EntityModificationData data = EntityModificationManager.getModification(id.toString());
            if (data != null) {
                // Runs for each join, including entities loaded again from disk, so apply may see
                // the same entity more than once.
                EntityModificationApplier.apply(entity, data);
                EntityModifierMod.LOGGER.debug("Applied modifications to {} ({})", id, entity.getId());
            }
        }

        // Apply global multipliers to living entities
        if (entity instanceof LivingEntity living) {
            // Applies to every living entity, whether or not its type has its own config.
            GlobalMultiplierApplier.apply(living);
        }
    }
}
