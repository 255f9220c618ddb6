// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls; not the game's code.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class AgeableMob extends Mob {
    private boolean baby;

    public AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    public boolean isBaby() { return baby; }
    public void setBaby(boolean baby) { this.baby = baby; }

    /** A baby is half size. */
    @Override
    public float getScale() { return super.getScale() * (baby ? 0.5f : 1.0f); }
}
