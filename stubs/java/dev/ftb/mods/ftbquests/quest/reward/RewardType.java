// Stand-in for FTB Quests (dev.ftb.mods.ftbquests): only what Entity Modifier calls. Not the mod's code.
package dev.ftb.mods.ftbquests.quest.reward;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftbquests.quest.Quest;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.resources.Identifier;

/** A registered kind of reward: makes rewards through its provider; the quest editor uses its GUI provider. */
public class RewardType {
    private final Identifier id;
    private final Provider provider;
    private final Supplier<Icon> iconSupplier;
    private GuiProvider guiProvider;

    public RewardType(Identifier id, Provider provider, Supplier<Icon> iconSupplier) {
        this.id = id;
        this.provider = provider;
        this.iconSupplier = iconSupplier;
    }

    public Identifier getId() {
        return id;
    }

    public Icon getIcon() {
        return iconSupplier.get();
    }

    public Reward createReward(long id, Quest quest) {
        return provider.create(id, quest);
    }

    public void setGuiProvider(GuiProvider guiProvider) {
        this.guiProvider = guiProvider;
    }

    public GuiProvider getGuiProvider() {
        return guiProvider;
    }

    @FunctionalInterface
    public interface Provider {
        Reward create(long id, Quest quest);
    }

    /** Called by the quest editor to create a new reward of this type in a quest. */
    @FunctionalInterface
    public interface GuiProvider {
        void openCreationGui(Object panel, Quest quest, Consumer<Reward> callback);
    }
}
