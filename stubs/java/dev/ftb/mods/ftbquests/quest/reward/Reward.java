// Stand-in for FTB Quests (dev.ftb.mods.ftbquests): only what Entity Modifier calls. Not the mod's code.
package dev.ftb.mods.ftbquests.quest.reward;

import de.marhali.json5.Json5Object;
import dev.ftb.mods.ftblibrary.client.config.EditableConfigGroup;
import dev.ftb.mods.ftbquests.quest.Quest;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

/** A quest reward. Subclasses add their own data on top of this (the base keeps only id and quest). */
public abstract class Reward {
    private final long id;
    private final Quest quest;

    public Reward(long id, Quest quest) {
        this.id = id;
        this.quest = quest;
    }

    public long getId() {
        return id;
    }

    public Quest getQuest() {
        return quest;
    }

    public abstract RewardType getType();

    public abstract void claim(ServerPlayer player, boolean notify);

    public void writeData(Json5Object json, HolderLookup.Provider provider) {
    }

    public void readData(Json5Object json, HolderLookup.Provider provider) {
    }

    public void writeNetData(RegistryFriendlyByteBuf buffer) {
    }

    public void readNetData(RegistryFriendlyByteBuf buffer) {
    }

    public void fillConfigGroup(EditableConfigGroup config) {
    }

    public MutableComponent getAltTitle() {
        return Component.empty();
    }
}
