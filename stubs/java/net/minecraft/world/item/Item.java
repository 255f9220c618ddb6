// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls; not the game's code.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Item {
    private final Properties properties;
    private DataComponentMap components;

    public Item(Properties properties) {
        this.properties = properties;
    }

    /** The components every stack of this item has unless a stack changes them. */
    public DataComponentMap components() {
        if (components == null) {
            // Only stack size and, for durable items, max damage and damage go in; the game's
            // items also carry defaults such as rarity, lore and enchantments.
            DataComponentMap.Builder builder = DataComponentMap.builder().set(DataComponents.MAX_STACK_SIZE, properties.maxStackSize);
            if (properties.maxDamage > 0) {
                builder.set(DataComponents.MAX_DAMAGE, properties.maxDamage).set(DataComponents.DAMAGE, 0);
            }
            components = builder.build();
        }
        return components;
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return "item." + id.getNamespace() + "." + id.getPath();
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public Holder.Reference<Item> builtInRegistryHolder() {
        return BuiltInRegistries.ITEM.wrapAsHolder(this);
    }

    /** Called when a player uses the item in a hand. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties durability(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxStackSize = 1;
            return this;
        }
    }
}
