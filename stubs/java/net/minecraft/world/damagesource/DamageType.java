// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls; not the game's code.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.TagKey;

/** A kind of damage and the damage type tags it is in. */
public record DamageType(String msgId, Set<TagKey<DamageType>> tags) {
}
