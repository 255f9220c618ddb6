// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls; not the game's code.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static int nextId = 1;
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();

    private final EntityType<?> type;
    private final Level level;
    private final int id = nextId++;
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.ZERO;
    public int tickCount;
    public int invulnerableTime;
    public boolean hurtMarked;
    private boolean invulnerable, silent, noGravity, glowing, invisible, removed, customNameVisible;
    private Component customName;
    private int remainingFireTicks;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public Level level() { return level; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { this.deltaMovement = new Vec3(x, y, z); }

    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isSilent() { return silent; }
    public void setSilent(boolean silent) { this.silent = silent; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public boolean hasGlowingTag() { return glowing; }
    public void setGlowingTag(boolean glowing) { this.glowing = glowing; }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }

    /** Whether fire hurts this entity; it comes from the type. */
    public boolean fireImmune() { return type.fireImmune(); }

    public Component getCustomName() { return customName; }
    public void setCustomName(Component name) { this.customName = name; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }

    public Component getName() {
        return customName != null ? customName : type.getDescription();
    }

    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int ticks) { this.remainingFireTicks = ticks; }

    /**
     * One instance shared by every entity; in the game each level builds its own from its
     * registries.
     */
    public DamageSources damageSources() { return DAMAGE_SOURCES; }

    public float getScale() { return 1.0f; }
    public float getBbWidth() { return type.getWidth() * getScale(); }
    public float getBbHeight() { return type.getHeight() * getScale(); }

    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public void discard() { removed = true; }

    /** One game tick; the level counts tickCount before it. */
    public void tick() {
        baseTick();
    }

    /**
     * Only counts fire down, and never for fire-immune entities; the game also deals fire damage
     * every 20 ticks and burns fire-immune ones out faster.
     */
    public void baseTick() {
        if (remainingFireTicks > 0 && !fireImmune()) remainingFireTicks--;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + "]";
    }
}
