// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls; not the game's code.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A dropped stack. It despawns when its age reaches 6000 ticks. */
public class ItemEntity extends Entity {
    private static final int INFINITE_PICKUP_DELAY = Short.MAX_VALUE;
    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = stack;
    }

    public ItemStack getItem() { return item; }
    public int getAge() { return age; }
    public void setPickUpDelay(int ticks) { this.pickupDelay = ticks; }
    public void setDefaultPickUpDelay() { this.pickupDelay = 10; }
    public boolean hasPickUpDelay() { return pickupDelay > 0; }
    public int getPickUpDelay() { return pickupDelay; }

    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) pickupDelay--;
        // Age always rises here; the game skips the count at an age of -32768, so such items never
        // despawn.
        if (++age >= 6000) discard();
    }
}
