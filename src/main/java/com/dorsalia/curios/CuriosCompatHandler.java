/*
 * Bridges to the Curios accessory mod entirely through reflection, so nothing here links against
 * its classes. The first call to isCuriosLoaded records whether the mod is present and loads the
 * API class, and every public method checks that flag first, returning empty or doing nothing when
 * Curios is absent. Slot and item queries fall back to fixed defaults or an item-tag scan when
 * reflection fails. Equipping places one item into the first position of each named slot on an
 * entity, and applyCuriosEffects calls curioTick on equipped items that implement ICurio. Failures
 * are logged or swallowed so callers are not interrupted.
 */
package com.dorsalia.curios;

import com.dorsalia.EntityModifierMod;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

/**
 * Curios 饰品系统兼容处理器。
 * 使用反射访问 Curios API。
 * 当 Curios 不存在时完全跳过相关逻辑，不影响 EntityModifier 运行。
 */
public class CuriosCompatHandler {

    /**
     * Only meaningful once initialized is true; initReflection may reset it to false.
     */
    private static boolean curiosLoaded;
    /**
     * Set before the mod list lookup, so detection runs at most once per process.
     */
    private static boolean initialized = false;
    private static Class<?> curiosApiClass;

    /**
     * One slot type: its id and how many item positions it has.
     */
    public static class SlotInfo {
        public final String slotId;
        public final int size;

        public SlotInfo(String slotId, int size) {
            this.slotId = slotId;
            this.size = size;
        }
    }

    /**
     * 检查 Curios mod 是否已加载。
     */
    public static boolean isCuriosLoaded() {
        if (!initialized) {
            initialized = true;
            // The API class is only looked up when the mod is reported present, so a missing
            // Curios never triggers a class load.
            curiosLoaded = ModList.get().isLoaded("curios");
            if (curiosLoaded) {
                initReflection();
            }
        }
        return curiosLoaded;
    }

    private static void initReflection() {
        try {
            curiosApiClass = Class.forName("top.theillusive4.curios.api.CuriosApi");
            EntityModifierMod.LOGGER.info("Curios API detected, reflection initialized");
        } catch (ClassNotFoundException e) {
            EntityModifierMod.LOGGER.warn("Curios API classes not found despite mod being loaded");
            // Clearing the flag makes every other public method return early, just as when the mod
            // is absent.
            curiosLoaded = false;
        }
    }

    /**
     * 获取所有可用的饰品槽位列表。
     * 每项包含槽位 ID 和槽位大小。
     */
    public static List<SlotInfo> getAllSlots() {
        if (!isCuriosLoaded()) return Collections.emptyList();
        List<SlotInfo> result = new ArrayList<>();
        try {
            Method getSlotTypes = curiosApiClass.getMethod("getSlotTypes");
            // Called with a null receiver because getSlotTypes is looked up as a static method.
            Object slotTypesMap = getSlotTypes.invoke(null);
            if (slotTypesMap instanceof Map<?, ?> map) {
                for (Map.Entry<?, ?> entry : map.entrySet()) {
                    String slotId = entry.getKey().toString();
                    // Defaults to 1 when the slot value has no getSize method or calling it fails.
                    int size = 1;
                    // 尝试获取 size
                    try {
                        Method getSize = entry.getValue().getClass().getMethod("getSize");
                        size = (int) getSize.invoke(entry.getValue());
                    } catch (Exception ignored) {
                    }
                    result.add(new SlotInfo(slotId, size));
                }
            }
        } catch (Exception e) {
            EntityModifierMod.LOGGER.error("Failed to get Curios slot types via reflection", e);
            // 回退到默认槽位列表
            result.add(new SlotInfo("head", 1));
            result.add(new SlotInfo("necklace", 1));
            result.add(new SlotInfo("back", 1));
            result.add(new SlotInfo("belt", 1));
            result.add(new SlotInfo("body", 1));
            result.add(new SlotInfo("charm", 1));
            result.add(new SlotInfo("hands", 1));
            result.add(new SlotInfo("ring", 2));
            result.add(new SlotInfo("bracelet", 2));
        }
        return result;
    }

    /**
     * 获取指定槽位允许装备的饰品物品 ID 列表。
     * 先通过 CuriosApi 查询，查不到时按物品标签匹配。
     */
    public static List<Identifier> getItemsForSlot(String slotId) {
        if (!isCuriosLoaded()) return Collections.emptyList();
        List<Identifier> result = new ArrayList<>();
        try {
            Method getSlotItems = curiosApiClass.getMethod("getSlotItems", String.class);
            Object items = getSlotItems.invoke(null, slotId);
            if (items instanceof Collection<?> collection) {
                for (Object item : collection) {
                    // item 可能是 Identifier
                    try {
                        // Each entry is converted through toString and parsed; entries that fail
                        // to parse are dropped silently.
                        result.add(Identifier.parse(item.toString()));
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception e) {
            EntityModifierMod.LOGGER.debug("Could not get items for slot {} via reflection: {}", slotId, e.getMessage());
        }

        // 如果无法通过 API 获取，通过标签方式回退
        if (result.isEmpty()) {
            result = findItemsByCuriosTag(slotId);
        }
        return result;
    }

    /**
     * 通过查找带有特定 curios 标签的物品来匹配槽位。
     */
    private static List<Identifier> findItemsByCuriosTag(String slotId) {
        List<Identifier> result = new ArrayList<>();
        try {
            // 遍历所有物品，找带有 curios 标签的
            BuiltInRegistries.ITEM.entrySet().forEach(entry -> {
                Identifier key = entry.getKey().identifier();
                try {
                    // 检查物品标签中是否包含该槽位
                    List<TagKey<Item>> tags = entry.getValue().builtInRegistryHolder().tags().toList();
                    for (TagKey<Item> tag : tags) {
                        String tagName = tag.location().toString();
                        // A substring match: for slotId "ring", the tags curios:ring and
                        // curios:slot/ring both match, and so does any longer name such as
                        // curios:rings; the break adds each item at most once.
                        if (tagName.contains("curios:" + slotId) || tagName.contains("curios:slot/" + slotId)) {
                            result.add(key);
                            break;
                        }
                    }
                } catch (Exception ignored) {
                }
            });
        } catch (Exception e) {
            EntityModifierMod.LOGGER.debug("Failed to find items by curios tag: {}", e.getMessage());
        }
        return result;
    }

    /**
     * 为实体装备 Curios 饰品。
     */
    public static void equipCuriosOnEntity(Entity entity, Map<String, String> equipment) {
        // An empty equipment map returns before any reflective work.
        if (!isCuriosLoaded() || equipment.isEmpty()) return;
        try {
            Method getCuriosInventory = curiosApiClass.getMethod("getCuriosInventory", LivingEntity.class);
            Object curiosHandler = getCuriosInventory.invoke(null, entity);
            if (curiosHandler == null) {
                EntityModifierMod.LOGGER.warn("Could not get Curios handler for entity {}", entity.getType());
                return;
            }

            // 获取实际的饰品处理器（惰性包装时先解析）
            Object resolved = curiosHandler;
            // A handler whose class name contains "Lazy" is treated as a wrapper whose resolve()
            // returns an Optional; any other handler is used directly.
            if (curiosHandler.getClass().getName().contains("Lazy")) {
                Method resolve = curiosHandler.getClass().getMethod("resolve");
                Optional<?> opt = (Optional<?>) resolve.invoke(curiosHandler);
                if (opt.isPresent()) {
                    resolved = opt.get();
                } else {
                    EntityModifierMod.LOGGER.warn("Curios handler not present for entity");
                    return;
                }
            }

            // 为每个槽位装备物品
            for (Map.Entry<String, String> entry : equipment.entrySet()) {
                String slotId = entry.getKey();
                String itemRegName = entry.getValue();
                // Each slot has its own try, so one bad slot or item name is logged without
                // stopping the remaining slots.
                try {
                    equipSlotItem(resolved, entity, slotId, itemRegName);
                } catch (Exception e) {
                    EntityModifierMod.LOGGER.error("Failed to equip {} in slot {} on entity {}",
                            itemRegName, slotId, entity.getType(), e);
                }
            }
        } catch (Exception e) {
            EntityModifierMod.LOGGER.error("Failed to equip curios on entity via reflection", e);
        }
    }

    private static void equipSlotItem(Object curiosHandler, Entity entity, String slotId, String itemRegName)
            throws Exception {
        // 获取槽位映射
        Method getCurios = curiosHandler.getClass().getMethod("getCurios");
        Object curiosMap = getCurios.invoke(curiosHandler);
        // The map is keyed by slot id; a non-map result ends the call without logging.
        if (!(curiosMap instanceof Map<?, ?> map)) return;

        Object slotContext = map.get(slotId);
        if (slotContext == null) {
            EntityModifierMod.LOGGER.debug("Slot {} not found on entity", slotId);
            return;
        }

        // 获取物品实例
        Identifier itemId = Identifier.parse(itemRegName);
        Item item = BuiltInRegistries.ITEM.get(itemId)
                .map(ref -> ref.value()).orElse(null);
        if (item == null) return;

        ItemStack stack = new ItemStack(item);
        // 将物品设置到槽位第一个位置
        Method setStack = slotContext.getClass().getMethod("setStack", int.class, ItemStack.class);
        // Overwrites position 0 with a single-item stack and leaves every other position in the
        // slot untouched.
        setStack.invoke(slotContext, 0, stack);
    }

    /**
     * 应用 Curios 饰品的效果 —— 本质上就是让饰品物品的 curioTick 方法执行。
     */
    public static void applyCuriosEffects(LivingEntity entity) {
        if (!isCuriosLoaded()) return;
        // Every exception is swallowed here, so a failed lookup or call just means no item ticks
        // on that invocation.
        try {
            Method getCuriosInventory = curiosApiClass.getMethod("getCuriosInventory", LivingEntity.class);
            Object handler = getCuriosInventory.invoke(null, entity);
            if (handler == null) return;

            Object resolved = handler;
            if (handler.getClass().getName().contains("Lazy")) {
                Method resolve = handler.getClass().getMethod("resolve");
                Optional<?> opt = (Optional<?>) resolve.invoke(handler);
                if (opt.isPresent()) {
                    resolved = opt.get();
                } else {
                    return;
                }
            }

            Method getCurios = resolved.getClass().getMethod("getCurios");
            Object curiosMap = getCurios.invoke(resolved);
            if (!(curiosMap instanceof Map<?, ?> map)) return;

            // 遍历每个槽位，对其中的 ICurio 调用 curioTick
            for (Object slotContext : map.values()) {
                try {
                    Method getStacks = slotContext.getClass().getMethod("getStacks");
                    Object stacks = getStacks.invoke(slotContext);
                    // Only NonNullList results are processed; any other type skips the slot.
                    if (!(stacks instanceof NonNullList<?> nonNullList)) continue;

                    for (Object stack : nonNullList) {
                        if (!(stack instanceof ItemStack itemStack) || itemStack.isEmpty()) continue;
                        // 尝试调用 ICurio.curioTick
                        try {
                            // The class is looked up again for every non-empty stack, and
                            // curioTick is only called when the Item itself implements ICurio.
                            Class<?> iCurioClass = Class.forName("top.theillusive4.curios.api.type.capability.ICurio");
                            if (iCurioClass.isInstance(itemStack.getItem())) {
                                // Only a no-argument curioTick is found; if lookup fails, the
                                // exception reaches the per-slot catch and the remaining stacks in
                                // that slot are skipped.
                                Method curioTick = iCurioClass.getMethod("curioTick");
                                curioTick.invoke(itemStack.getItem());
                            }
                        } catch (ClassNotFoundException ignored) {
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            // 静默处理
        }
    }
}
