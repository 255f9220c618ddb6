// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls; not the game's code.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.minecraft.world.entity.vehicle.minecart.Minecart;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.Tags;

/**
 * A kind of entity: how to make one, its size, its default attributes, and the drops and
 * experience it leaves when it dies (the game's loot tables, fixed here).
 */
public class EntityType<T extends Entity> {
    public interface Factory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private static final Map<Holder<Attribute>, Double> LIVING = Map.of(Attributes.MAX_HEALTH, 20.0, Attributes.ARMOR, 0.0,
            Attributes.ARMOR_TOUGHNESS, 0.0, Attributes.KNOCKBACK_RESISTANCE, 0.0, Attributes.MOVEMENT_SPEED, 0.7,
            Attributes.SCALE, 1.0, Attributes.JUMP_STRENGTH, 0.42);

    public static final EntityType<Player> PLAYER = register("player", Player::new, MobCategory.MISC, 0.6f, 1.8f, 0,
            attributes(Attributes.ATTACK_DAMAGE, 1.0, Attributes.ATTACK_SPEED, 4.0, Attributes.MOVEMENT_SPEED, 0.1, Attributes.LUCK, 0.0));
    public static final EntityType<Monster> ZOMBIE = register("zombie", Monster::new, MobCategory.MONSTER, 0.6f, 1.95f, 5,
            attributes(Attributes.ATTACK_DAMAGE, 3.0, Attributes.ARMOR, 2.0, Attributes.MOVEMENT_SPEED, 0.23, Attributes.FOLLOW_RANGE, 35.0),
            () -> new ItemStack(Items.ROTTEN_FLESH));
    public static final EntityType<Monster> WITHER = register("wither", Monster::new, MobCategory.MONSTER, 0.9f, 3.5f, 50,
            attributes(Attributes.MAX_HEALTH, 300.0, Attributes.ATTACK_DAMAGE, 2.0, Attributes.ARMOR, 4.0, Attributes.MOVEMENT_SPEED, 0.6,
                    Attributes.FLYING_SPEED, 0.6, Attributes.FOLLOW_RANGE, 40.0),
            () -> new ItemStack(Items.NETHER_STAR));
    public static final EntityType<Wolf> WOLF = register("wolf", Wolf::new, MobCategory.CREATURE, 0.6f, 0.85f, 2,
            attributes(Attributes.MAX_HEALTH, 8.0, Attributes.ATTACK_DAMAGE, 4.0, Attributes.MOVEMENT_SPEED, 0.3, Attributes.FOLLOW_RANGE, 16.0));
    /**
     * Every drop supplier gives one stack each time here; the game rolls loot tables, so a cow
     * drops 1 to 3 beef and 0 to 2 leather.
     */
    public static final EntityType<Animal> COW = register("cow", Animal::new, MobCategory.CREATURE, 0.9f, 1.4f, 2,
            attributes(Attributes.MAX_HEALTH, 10.0, Attributes.MOVEMENT_SPEED, 0.2, Attributes.FOLLOW_RANGE, 16.0),
            () -> new ItemStack(Items.BEEF), () -> new ItemStack(Items.LEATHER));
    public static final EntityType<WaterAnimal> COD = register("cod", WaterAnimal::new, MobCategory.WATER_CREATURE, 0.5f, 0.3f, 1,
            attributes(Attributes.MAX_HEALTH, 3.0, Attributes.FOLLOW_RANGE, 16.0), () -> new ItemStack(Items.COD));
    public static final EntityType<Arrow> ARROW = register("arrow", Arrow::new, MobCategory.MISC, 0.5f, 0.5f, 0, null);
    public static final EntityType<Minecart> MINECART = register("minecart", Minecart::new, MobCategory.MISC, 0.98f, 0.7f, 0, null);
    public static final EntityType<Boat> OAK_BOAT = register("oak_boat", Boat::new, MobCategory.MISC, 1.375f, 0.5625f, 0, null);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, MobCategory.MISC, 0.25f, 0.25f, 0, null);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB =
            register("experience_orb", ExperienceOrb::new, MobCategory.MISC, 0.5f, 0.5f, 0, null);
    public static final EntityType<LightningBolt> LIGHTNING_BOLT =
            register("lightning_bolt", LightningBolt::new, MobCategory.MISC, 0.0f, 0.0f, 0, null);

    private final Factory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final int experience;
    /**
     * Default attributes live on the type here; the game keeps them in a separate table keyed by
     * entity type.
     */
    private final Map<Holder<Attribute>, Double> defaultAttributes;
    private final List<Supplier<ItemStack>> drops;

    private EntityType(Factory<T> factory, MobCategory category, float width, float height, int experience,
                       Map<Holder<Attribute>, Double> defaultAttributes, List<Supplier<ItemStack>> drops) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.experience = experience;
        this.defaultAttributes = defaultAttributes;
        this.drops = drops;
    }

    private static Map<Holder<Attribute>, Double> attributes(Object... pairs) {
        Map<Holder<Attribute>, Double> map = new LinkedHashMap<>(LIVING);
        for (int i = 0; i < pairs.length; i += 2) {
            @SuppressWarnings("unchecked")
            Holder<Attribute> attribute = (Holder<Attribute>) pairs[i];
            map.put(attribute, (Double) pairs[i + 1]);
        }
        return map;
    }

    @SafeVarargs
    private static <T extends Entity> EntityType<T> register(String name, Factory<T> factory, MobCategory category, float width,
                                                             float height, int experience, Map<Holder<Attribute>, Double> attributes,
                                                             Supplier<ItemStack>... drops) {
        EntityType<T> type = new EntityType<>(factory, category, width, height, experience,
                attributes != null ? attributes : Map.of(), List.of(drops));
        Holder.Reference<EntityType<?>> ref = BuiltInRegistries.ENTITY_TYPE.register(Identifier.withDefaultNamespace(name), type);
        // Tag membership is set in code here, with only the wither in the bosses tag; the game
        // loads tag contents from data.
        if (name.equals("wither")) ref.bindTag(Tags.EntityTypes.BOSSES);
        return type;
    }

    public static void bootstrap() {
    }

    public T create(Level level, EntitySpawnReason reason) {
        // Never null here; the game's returns null when the type's feature flags are not enabled
        // in the level.
        return factory.create(this, level);
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this).is(tag);
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return "entity." + id.getNamespace() + "." + id.getPath();
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public MobCategory getCategory() { return category; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public boolean fireImmune() { return this == WITHER; }

    /** Default base values of the attributes an entity of this type has. */
    public Map<Holder<Attribute>, Double> getDefaultAttributes() { return defaultAttributes; }

    /** What an entity of this type drops when it dies, before any mod changes it. */
    public List<ItemStack> createVanillaDrops() {
        return drops.stream().map(Supplier::get).toList();
    }

    public int getVanillaExperience() { return experience; }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this));
    }
}
