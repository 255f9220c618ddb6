// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls; not the game's code.
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/** What hurt an entity: the kind of damage, the entity that caused it and the one that hit. */
public class DamageSource {
    private final DamageType type;
    private final Entity directEntity;
    private final Entity causingEntity;
    private final ItemStack weapon;

    public DamageSource(DamageType type, Entity directEntity, Entity causingEntity, ItemStack weapon) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.weapon = weapon;
    }

    public DamageType type() {
        return type;
    }

    public boolean is(TagKey<DamageType> tag) {
        return type.tags().contains(tag);
    }

    /** The entity responsible, such as the shooter of an arrow. */
    public Entity getEntity() {
        return causingEntity;
    }

    /** The entity that hit, such as the arrow itself. */
    public Entity getDirectEntity() {
        return directEntity;
    }

    public ItemStack getWeaponItem() {
        return weapon;
    }

    public String getMsgId() {
        return type.msgId();
    }

    @Override
    public String toString() {
        return "DamageSource (" + type.msgId() + ")";
    }
}
