package com.dorsalia.ftbquests;

import com.dorsalia.item.ModItems;

import dev.ftb.mods.ftblibrary.icon.ItemIcon;
import dev.ftb.mods.ftbquests.quest.reward.RewardType;
import dev.ftb.mods.ftbquests.quest.reward.RewardTypes;

import net.minecraft.resources.Identifier;
import net.neoforged.fml.loading.FMLEnvironment;

/**
 * FTB Quests 兼容性处理器
 * 
 * 负责注册 EntityModifier mod 的所有 FTB Quests 扩展组件
 * 
 * 包括：
 * - 配置应用奖励（APPLY_CONFIG）：应用已保存的实体配置
 * 
 * 注册流程：
 * 1. 注册奖励类型到 RewardTypes
 * 2. 在客户端注册 GUI 提供者
 */
public class FTBQuestsCompat {
    /** 奖励类型唯一标识符 */
    public static final Identifier APPLY_CONFIG_ID = Identifier.fromNamespaceAndPath("entity_modifier", "apply_config");

    /** 配置应用奖励类型（在 register() 中初始化） */
    public static RewardType APPLY_CONFIG;

    /**
     * 注册 FTB Quests 组件
     */
    public static void register() {
        // 注册奖励类型
        APPLY_CONFIG = RewardTypes.register(
            APPLY_CONFIG_ID,
            ConfigApplyReward::new,
            () -> ItemIcon.ofItem(ModItems.ENTITY_MODIFIER_ITEM.get())
        );

        // 客户端注册 GUI 提供者
        if (FMLEnvironment.getDist().isClient()) {
            // Client-only, because the GUI provider is only used by the quest editor.
            APPLY_CONFIG.setGuiProvider((panel, parentQuest, onCreateCallback) -> {
                // The reward is created with a fresh id and no profile; the profile is set
                // afterwards through fillConfigGroup.
                onCreateCallback.accept(new ConfigApplyReward(parentQuest.getQuestFile().newID(), parentQuest));
            });
        }
    }
}
