/*
 * Implements an FTB Quests reward that holds one config profile name and, when claimed, applies
 * that profile through ConfigProfileManager. The name is saved to quest JSON under "profile", sent
 * over the network as a UTF string, and edited through the quest config group.
 */
package com.dorsalia.ftbquests;

import com.dorsalia.data.ConfigProfileManager;

import de.marhali.json5.Json5Object;

import dev.ftb.mods.ftblibrary.client.config.EditableConfigGroup;
import dev.ftb.mods.ftblibrary.json5.Json5Util;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.reward.RewardType;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

/**
 * 配置应用奖励
 * 
 * FTB Quests 的奖励类型实现，当玩家完成任务时可以应用指定的配置文件。
 * 只负责选择已保存的配置，不进行实体属性编辑。
 * 
 * 使用方式：
 * 1. 在任务编辑界面添加奖励
 * 2. 选择要应用的配置文件
 * 3. 当玩家完成任务时，配置会被自动应用
 * 
 * @see FTBQuestsCompat
 * @see ConfigProfileManager
 */
public class ConfigApplyReward extends Reward {
    /** 要应用的配置文件名称 */
    private String profileName = "";

    public ConfigApplyReward(long id, Quest quest) {
        super(id, quest);
    }

    public RewardType getType() {
        // Returns the type created in FTBQuestsCompat.register().
        return FTBQuestsCompat.APPLY_CONFIG;
    }

    @Override
    public void writeData(Json5Object json, HolderLookup.Provider provider) {
        super.writeData(json, provider);
        json.addProperty("profile", profileName);
    }

    @Override
    public void readData(Json5Object json, HolderLookup.Provider provider) {
        super.readData(json, provider);
        // A missing "profile" key reads as an empty name, which claim treats as nothing to apply.
        this.profileName = Json5Util.getString(json, "profile").orElse("");
    }

    @Override
    public void writeNetData(RegistryFriendlyByteBuf buffer) {
        super.writeNetData(buffer);
        // Must stay in the same position as the read in readNetData, after the superclass data.
        buffer.writeUtf(profileName);
    }

    @Override
    public void readNetData(RegistryFriendlyByteBuf buffer) {
        super.readNetData(buffer);
        this.profileName = buffer.readUtf();
    }

    @Override
    public void fillConfigGroup(EditableConfigGroup config) {
        super.fillConfigGroup(config);
        config.addString("profile", profileName, v -> profileName = v, "")
            .setNameKey("ftbquests.reward.entity_modifier.profile_name");
    }

    /**
     * A null or blank name does nothing. The player is told only when applyProfile reports
     * success.
     */
    public void claim(ServerPlayer player, boolean notify) {
        // 检查配置文件名称是否有效
        if (profileName == null || profileName.isBlank()) return;
        
        // 应用配置
        if (ConfigProfileManager.applyProfile(profileName)) {
            player.sendSystemMessage(Component.translatable("ftbquests.reward.entity_modifier.applied", profileName));
        }
    }

    @Override
    public MutableComponent getAltTitle() {
        // Builds a title such as "Apply config: name", with the profile name shown in yellow.
        return Component.translatable("ftbquests.reward.entity_modifier.apply_config")
                .append(": ")
                .append(Component.literal(profileName).withStyle(ChatFormatting.YELLOW));
    }
}
