/*
 * Drives the mod through a scripted session and prints what happens at each step. main runs its
 * phases in a fixed order: spawning, an exchange of hits, 40 ticks, lethal damage with a report of
 * whatever then appeared in the level, and finally the item use on a client level. The server
 * phases share one ServerLevel, one ServerPlayer and the spawned list. describe() turns any entity
 * into one status line and is reused after every phase, so lines from different phases can be
 * compared field by field.
 */
package example;

import com.dorsalia.EntityModifierMod;
import com.dorsalia.item.ModItems;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModLoader;

/**
 * Does the host's part on the stand-in: loads the mod, spawns the entity types named on the command
 * line beside a player, lets them fight, ticks, kills them, then uses the Entity Modifier item on a
 * client level and prints the screen it opened.
 */
public class ExampleHost {
    public static void main(String[] args) {
        ModLoader.load(EntityModifierMod.MODID, EntityModifierMod::new);

        ServerLevel level = new ServerLevel();
        ServerPlayer player = new ServerPlayer(level);
        level.addFreshEntity(player);
        List<Entity> spawned = new ArrayList<>();
        // With no arguments a single zombie is spawned; an id with no registered type is reported
        // and skipped, so the names after it still run.
        for (String name : args.length > 0 ? args : new String[] {"minecraft:zombie"}) {
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(name));
            if (type == null) {
                System.out.println("Unknown entity type " + name);
                continue;
            }
            // Every entity goes to the same spot, (1, 0, 0), and is kept in spawned, so the later
            // phases act on exactly these entities.
            Entity entity = type.create(level, EntitySpawnReason.COMMAND);
            entity.setPos(1, 0, 0);
            level.addFreshEntity(entity);
            spawned.add(entity);
            System.out.println("== Spawned " + describe(entity));
        }

        System.out.println("== Fight");
        for (Entity entity : spawned) {
            // Every living entity takes one player hit; the printed motion shows any knockback it
            // caused.
            if (entity instanceof LivingEntity living) {
                player.attack(living);
                System.out.println("The player hits " + name(living) + ": " + describe(living)
                        + "; player " + describe(player) + ", motion " + living.getDeltaMovement());
            }
            // Only mobs that have an attack damage attribute strike back.
            if (entity instanceof Mob mob && mob.getAttribute(Attributes.ATTACK_DAMAGE) != null) {
                // The player's invulnerability is cleared before each mob's hit, so with several
                // mobs a later hit is not swallowed by the window an earlier one opened.
                player.invulnerableTime = 0;
                mob.doHurtTarget(level, player);
                System.out.println(name(mob) + " hits the player: " + describe(player) + "; attacker " + describe(mob));
            }
        }

        // Runs 40 level ticks so that the printout after them shows the state once time has
        // passed.
        for (int i = 0; i < 40; i++) level.tick();
        System.out.println("== After 40 ticks");
        spawned.forEach(e -> System.out.println(describe(e)));
        System.out.println("player: " + describe(player));

        System.out.println("== Kill");
        // The snapshot is taken after the fight, so the loop after the kills reports only entities
        // that came in with the deaths: item drops, experience orbs, and anything else as
        // summoned.
        Set<Entity> before = new HashSet<>(level.getEntities());
        for (Entity entity : spawned) {
            if (entity instanceof LivingEntity living) {
                // Cleared because the fight phase has just hit this entity; without it the lethal
                // hit could fall inside its invulnerability window.
                living.invulnerableTime = 0;
                // 10000 exceeds ordinary health, so an entity that is still alive afterwards
                // points to something that cut or blocked the damage.
                living.hurt(player.damageSources().playerAttack(player), 10000);
                System.out.println(name(living) + (living.isAlive() ? " survived: " + describe(living) : " died"));
            }
        }
        for (Entity e : level.getEntities()) {
            if (before.contains(e)) continue;
            if (e instanceof ItemEntity item) System.out.println("drop: " + item.getItem());
            else if (e instanceof ExperienceOrb orb) System.out.println("experience: " + orb.getValue());
            else System.out.println("summoned: " + describe(e));
        }
        // Explosions the level recorded during the run are listed with their radius and fire flag.
        level.getExplosions().forEach(x -> System.out.println("explosion: power " + x.radius() + ", fire " + x.fire()));
        System.out.println("player after the kills: " + describe(player));

        System.out.println("== Using the Entity Modifier item on a client level");
        Minecraft mc = Minecraft.getInstance();
        // The item opens its screen only when the level is client side, so a ClientLevel and a
        // LocalPlayer are installed on the Minecraft instance before the call.
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level);
        ModItems.ENTITY_MODIFIER_ITEM.get().use(mc.level, mc.player, InteractionHand.MAIN_HAND);
        System.out.println("screen: " + (mc.screen != null ? mc.screen.getClass().getSimpleName() : "none"));
        if (mc.screen != null) {
            // The screen is rendered once with the mouse at (0, 0), and every text it drew is
            // printed.
            GuiGraphicsExtractor graphics = mc.render(0, 0);
            graphics.texts().forEach(t -> System.out.println("  " + t.text()));
        }
    }

    private static String name(Entity entity) {
        return entity.getName().getString();
    }

    /**
     * Builds one line with the name and type, then for living entities the health, absorption only
     * when above zero, each of the five listed attributes the entity actually has, any active
     * effects, and noAi for mobs. Fire ticks, invulnerability, glowing and a custom name follow
     * when present.
     */
    private static String describe(Entity entity) {
        StringBuilder sb = new StringBuilder(name(entity) + " (" + entity.getType() + ")");
        if (entity instanceof LivingEntity living) {
            sb.append(String.format(" health %.1f/%.1f", living.getHealth(), living.getMaxHealth()));
            if (living.getAbsorptionAmount() > 0) sb.append(String.format(" absorption %.1f", living.getAbsorptionAmount()));
            for (var attribute : List.of(Attributes.ARMOR, Attributes.ATTACK_DAMAGE, Attributes.MOVEMENT_SPEED, Attributes.JUMP_STRENGTH, Attributes.SCALE)) {
                AttributeInstance instance = living.getAttribute(attribute);
                if (instance != null) sb.append(String.format(" %s %.2f", attribute.value().getDescriptionId().substring(15), instance.getValue()));
            }
            if (!living.getActiveEffects().isEmpty()) {
                sb.append(" effects [").append(living.getActiveEffects().stream().map(Object::toString).collect(Collectors.joining("; "))).append("]");
            }
            if (living instanceof Mob mob && mob.isNoAi()) sb.append(" noAi");
        }
        if (entity.getRemainingFireTicks() > 0) sb.append(" burning ").append(entity.getRemainingFireTicks());
        if (entity.isInvulnerable()) sb.append(" invulnerable");
        if (entity.hasGlowingTag()) sb.append(" glowing");
        if (entity.getCustomName() != null) sb.append(" named '").append(entity.getCustomName().getString()).append("'");
        return sb.toString();
    }
}
