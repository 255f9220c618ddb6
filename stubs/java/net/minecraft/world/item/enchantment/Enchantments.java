// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls; not the game's code.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Enchantments {
    public static final ResourceKey<Enchantment> LOOTING =
            ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace("looting"));

    public static void bootstrap() {
        BuiltInRegistries.ENCHANTMENT.register(LOOTING.identifier(), new Enchantment());
    }
}
