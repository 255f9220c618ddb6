// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls; not the game's code.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.component.TypedDataComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.enchantment.Enchantment;

/** A count of an item, with the components this stack changes from the item's defaults. */
public class ItemStack {
    /**
     * EMPTY holds a null item here, so getItem on it gives null; the game's empty stack reports
     * air.
     */
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> patch = new LinkedHashMap<>();
    /**
     * Enchantments live outside the components here, so getComponents never shows them; the game
     * keeps them in the stack's enchantments component.
     */
    private final Map<Holder<Enchantment>, Integer> enchantments = new LinkedHashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.patch.putAll(patch);
        copy.enchantments.putAll(enchantments);
        return copy;
    }

    /** The item's default components with this stack's changes on top. */
    public DataComponentMap getComponents() {
        DataComponentMap.Builder builder = DataComponentMap.builder();
        if (item != null) {
            for (TypedDataComponent<?> c : item.components()) put(builder, c);
        }
        patch.forEach((type, value) -> put(builder, new TypedDataComponent<>(cast(type), value)));
        return builder.build();
    }

    @SuppressWarnings("unchecked")
    private static <T> DataComponentType<T> cast(DataComponentType<?> type) {
        return (DataComponentType<T>) type;
    }

    private static <T> void put(DataComponentMap.Builder builder, TypedDataComponent<T> c) {
        builder.set(c.type(), c.value());
    }

    public boolean isComponentsPatchEmpty() {
        return patch.isEmpty();
    }

    public <T> T get(DataComponentType<? extends T> type) {
        return getComponents().get(type);
    }

    /** A value equal to the item's default leaves no change on the stack. */
    public <T> void set(DataComponentType<T> type, T value) {
        if (item != null && Objects.equals(item.components().get(type), value)) patch.remove(type);
        else patch.put(type, value);
    }

    public void applyComponents(DataComponentMap components) {
        for (TypedDataComponent<?> c : components) apply(c);
    }

    private <T> void apply(TypedDataComponent<T> c) {
        set(c.type(), c.value());
    }

    public int getMaxStackSize() {
        Integer max = get(DataComponents.MAX_STACK_SIZE);
        return max != null ? max : 1;
    }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : Component.translatable(item.getDescriptionId());
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    public int getEnchantmentLevel(Holder<Enchantment> enchantment) {
        return enchantments.getOrDefault(enchantment, 0);
    }

    @Override
    public String toString() {
        return isEmpty() ? "0 air" : count + " " + item + (patch.isEmpty() ? "" : " " + patch);
    }
}
