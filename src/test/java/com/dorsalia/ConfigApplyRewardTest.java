/*
 * Checks the quest reward that applies a saved config profile, building it the way the quest
 * editor does: the reward type's GUI provider creates the reward, and its config group sets the
 * profile name. Each test starts from TestHost.reset and a new player. It then claims rewards and
 * reads the static entity-modification state and the player's system messages, or round-trips the
 * reward through a JSON5 object and a network buffer. A profile must first be saved through
 * ConfigProfileManager before claiming a reward can apply it.
 */
package com.dorsalia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorsalia.data.ConfigProfileManager;
import com.dorsalia.data.EntityModificationManager;
import com.dorsalia.ftbquests.ConfigApplyReward;
import com.dorsalia.ftbquests.FTBQuestsCompat;
import com.dorsalia.item.ModItems;

import de.marhali.json5.Json5Object;

import dev.ftb.mods.ftblibrary.client.config.EditableConfigGroup;
import dev.ftb.mods.ftblibrary.icon.ItemIcon;
import dev.ftb.mods.ftbquests.quest.BaseQuestFile;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.reward.RewardType;
import dev.ftb.mods.ftbquests.quest.reward.RewardTypes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 10: the FTB Quests reward that applies a config profile. */
class ConfigApplyRewardTest {
    /**
     * One quest shared by every reward the tests create; the registration test checks that a
     * reward made through the GUI path points back at this exact instance.
     */
    private final Quest quest = new Quest(7, new BaseQuestFile());
    private ServerPlayer player;

    @BeforeEach
    void setUp() throws Exception {
        TestHost.reset();
        // A new player per test, so system messages sent in one test never reach another test's
        // assertion on the message list.
        player = new ServerPlayer(new ServerLevel());
    }

    /** A reward as the quest editor makes one: through the type's GUI provider, then its config group. */
    private ConfigApplyReward rewardFor(String profile) {
        List<Reward> created = new ArrayList<>();
        // The provider passes each new reward to the callback instead of returning it, so the list
        // collects it and the first entry is taken; the first argument is null here.
        RewardTypes.get(FTBQuestsCompat.APPLY_CONFIG_ID).getGuiProvider().openCreationGui(null, quest, created::add);
        ConfigApplyReward reward = (ConfigApplyReward) created.get(0);
        EditableConfigGroup group = new EditableConfigGroup();
        reward.fillConfigGroup(group);
        // The profile name is the first value in the group, and setting it through the group
        // writes it into the reward the same way the editor would.
        group.getValues().get(0).setValue(profile);
        return reward;
    }

    @Test
    void claimingTheRewardAppliesTheProfileAndTellsThePlayer() {
        // Sets zombie health to 40, saves that state as "hard", then empties the in-memory
        // modifications, so a later 40 can only come from the profile applied on claim.
        EntityModificationManager.getOrCreateModification("minecraft:zombie").maxHealth = 40.0;
        ConfigProfileManager.saveProfile("hard");
        EntityModificationManager.replaceAll(null);

        rewardFor("hard").claim(player, true);

        assertEquals(40.0, EntityModificationManager.getModification("minecraft:zombie").maxHealth);
        assertEquals(List.of("Config profile applied: hard"),
                player.getSystemMessages().stream().map(c -> c.getString()).toList());
    }

    @Test
    void typeIsRegisteredWithItsProviderIconAndEditorEntry() {
        RewardType type = RewardTypes.get(FTBQuestsCompat.APPLY_CONFIG_ID);
        assertSame(FTBQuestsCompat.APPLY_CONFIG, type);
        assertSame(ModItems.ENTITY_MODIFIER_ITEM.get(), ((ItemIcon) type.getIcon()).getItem());
        // The type can also build a reward straight from an id and a quest, without going through
        // the GUI provider.
        assertInstanceOf(ConfigApplyReward.class, type.createReward(3, quest));

        ConfigApplyReward first = rewardFor("x");
        assertSame(quest, first.getQuest());

        EditableConfigGroup group = new EditableConfigGroup();
        first.fillConfigGroup(group);
        assertEquals("x", group.getValues().get(0).getValue());
        // The config entry is labelled by a translation key, while the alternative title is "Apply
        // Config Profile: " followed by the stored name.
        assertEquals("ftbquests.reward.entity_modifier.profile_name", group.getValues().get(0).getNameKey());
        assertEquals("Apply Config Profile: x", first.getAltTitle().getString());
    }

    @Test
    void profileSurvivesJson5AndNetworkRoundTrips() {
        ConfigApplyReward reward = rewardFor("hard");

        Json5Object json = new Json5Object();
        reward.writeData(json, RegistryAccess.BUILT_IN);
        ConfigApplyReward fromJson = new ConfigApplyReward(1, quest);
        fromJson.readData(json, RegistryAccess.BUILT_IN);
        assertEquals("Apply Config Profile: hard", fromJson.getAltTitle().getString());

        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        reward.writeNetData(buf);
        ConfigApplyReward fromNet = new ConfigApplyReward(2, quest);
        fromNet.readNetData(buf);
        assertEquals("Apply Config Profile: hard", fromNet.getAltTitle().getString());

        // Reading an object with no profile key leaves an empty name rather than keeping "hard",
        // which is why the title ends right after the colon.
        fromJson.readData(new Json5Object(), RegistryAccess.BUILT_IN); // no profile key
        assertEquals("Apply Config Profile: ", fromJson.getAltTitle().getString());
    }

    @Test
    void unknownOrEmptyProfileChangesNothingAndStaysSilent() {
        EntityModificationManager.getOrCreateModification("minecraft:cow").maxHealth = 5.0;

        // Neither a name that was never saved nor an empty name changes anything, so cow health
        // stays at 5 and the player gets no message.
        rewardFor("missing").claim(player, true);
        rewardFor("").claim(player, true);

        assertEquals(5.0, EntityModificationManager.getModification("minecraft:cow").maxHealth);
        assertTrue(player.getSystemMessages().isEmpty());
    }
}
