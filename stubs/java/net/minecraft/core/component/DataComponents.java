// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls; not the game's code.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** A few vanilla component types. */
public class DataComponents {
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", Codec.intRange(1, 99));
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", Codec.intRange(1, Integer.MAX_VALUE));
    public static final DataComponentType<Integer> DAMAGE = register("damage", Codec.intRange(0, Integer.MAX_VALUE));
    /**
     * The name is stored as a plain string that keeps only the component's text, so styles and
     * translation keys are lost; the game's custom_name codec stores a full text component.
     */
    public static final DataComponentType<Component> CUSTOM_NAME =
            register("custom_name", Codec.STRING.xmap(Component::literal, Component::getString));
    public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE = register("enchantment_glint_override", Codec.BOOL);

    private static <T> DataComponentType<T> register(String name, Codec<T> codec) {
        DataComponentType<T> type = new DataComponentType<>(codec);
        BuiltInRegistries.DATA_COMPONENT_TYPE.register(Identifier.withDefaultNamespace(name), type);
        return type;
    }

    /**
     * The body is empty: a call only forces this class to load, which runs the registrations in
     * the fields above; the game's bootstrap is handed the registry it fills.
     */
    public static void bootstrap() {
    }
}
