// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls; not the game's code.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private final List<Component> systemMessages = new ArrayList<>();

    public Player(EntityType<? extends Player> type, Level level) {
        super(type, level);
    }

    public Inventory getInventory() { return inventory; }
    public float getLuck() { return (float) getAttributeValue(Attributes.LUCK); }

    public void sendSystemMessage(Component message) { systemMessages.add(message); }

    /** The chat messages this player has been sent. */
    public List<Component> getSystemMessages() { return systemMessages; }

    /** A melee hit with the player's attack damage and the item in the main hand. */
    public void attack(Entity target) {
        if (target instanceof LivingEntity living) {
            living.hurt(damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
        }
    }
}
