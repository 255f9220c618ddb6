// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls; not the game's code.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import top.theillusive4.curios.api.CurioItem;

/** The stand-in's vanilla items; two of them are tagged for a Curios slot. */
public class Items {
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item(new Item.Properties()));
    public static final Item BEEF = register("beef", new Item(new Item.Properties()));
    public static final Item LEATHER = register("leather", new Item(new Item.Properties()));
    public static final Item COD = register("cod", new Item(new Item.Properties()));
    public static final Item NETHER_STAR = register("nether_star", new Item(new Item.Properties()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item IRON_SWORD = register("iron_sword", new Item(new Item.Properties().durability(250)));
    /**
     * In the game both are plain items with no curios tags; here emerald is tagged necklace and
     * gold nugget is a CurioItem tagged ring.
     */
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()), "necklace");
    public static final Item GOLD_NUGGET = register("gold_nugget", new CurioItem(new Item.Properties()), "ring");

    private static Item register(String name, Item item, String... curiosSlots) {
        Holder.Reference<Item> ref = BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(name), item);
        for (String slot : curiosSlots) {
            ref.bindTag(TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("curios", slot)));
        }
        return item;
    }

    public static void bootstrap() {
    }
}
