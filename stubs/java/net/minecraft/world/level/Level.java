// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls; not the game's code.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** A world: the entities in it, its ticks and the explosions that happened in it. */
public class Level {
    private final boolean clientSide;
    private final List<Entity> entities = new ArrayList<>();
    private final List<Explosion> explosions = new ArrayList<>();

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILT_IN;
    }

    /** Posts EntityJoinLevelEvent; unless it is cancelled the entity joins. */
    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.add(entity);
        return true;
    }

    /** The entities that have joined and are not removed. */
    public List<Entity> getEntities() {
        entities.removeIf(Entity::isRemoved);
        return new ArrayList<>(entities);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : getEntities()) {
            if (type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }

    /** One game tick: each entity counts a tick, EntityTickEvent.Pre is posted, and unless cancelled it ticks. */
    public void tick() {
        for (Entity e : getEntities()) {
            if (e.isRemoved()) continue;
            e.tickCount++;
            if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e)).isCanceled()) e.tick();
        }
    }

    public void explode(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        explosions.add(new Explosion(source, x, y, z, radius, fire, interaction));
    }

    public List<Explosion> getExplosions() {
        return explosions;
    }

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT, TRIGGER
    }

    public record Explosion(Entity source, double x, double y, double z, float radius, boolean fire,
                            ExplosionInteraction interaction) {
    }
}
