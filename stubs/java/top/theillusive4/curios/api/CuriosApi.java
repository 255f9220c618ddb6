// Stand-in for Curios (top.theillusive4.curios): only what Entity Modifier calls. Not the mod's code.
package top.theillusive4.curios.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import top.theillusive4.curios.api.type.SlotType;
import top.theillusive4.curios.api.type.capability.CuriosItemHandler;

/** Curios entry point: the slot types, the items each slot takes (by item tag curios:<slot>), and each entity's curios. */
public final class CuriosApi {
    private static final Map<String, SlotType> SLOT_TYPES = new LinkedHashMap<>();
    private static final Map<LivingEntity, CuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    static {
        // Fixed slots here; Curios reads them from data packs.
        SLOT_TYPES.put("ring", new SlotType("ring", 2));
        SLOT_TYPES.put("necklace", new SlotType("necklace", 1));
        SLOT_TYPES.put("head", new SlotType("head", 1));
    }

    private CuriosApi() {
    }

    public static Map<String, SlotType> getSlotTypes() {
        return Collections.unmodifiableMap(SLOT_TYPES);
    }

    public static Collection<Identifier> getSlotItems(String slotId) {
        String tag = "curios:" + slotId;
        List<Identifier> items = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            if (item.builtInRegistryHolder().tags().anyMatch(t -> t.location().toString().equals(tag))) {
                items.add(BuiltInRegistries.ITEM.getKey(item));
            }
        }
        return items;
    }

    public static CuriosItemHandler getCuriosInventory(LivingEntity entity) {
        // Makes a handler for any entity on first call; Curios instead returns an Optional, empty
        // for entities lacking a curios inventory.
        return INVENTORIES.computeIfAbsent(entity, e -> new CuriosItemHandler(SLOT_TYPES));
    }
}
