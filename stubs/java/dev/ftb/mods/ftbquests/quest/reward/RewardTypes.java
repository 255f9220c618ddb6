// Stand-in for FTB Quests (dev.ftb.mods.ftbquests): only what Entity Modifier calls. Not the mod's code.
package dev.ftb.mods.ftbquests.quest.reward;

import dev.ftb.mods.ftblibrary.icon.Icon;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.resources.Identifier;

/** The reward type registry. */
public final class RewardTypes {
    public static final Map<Identifier, RewardType> TYPES = new LinkedHashMap<>();

    private RewardTypes() {
    }

    public static RewardType register(Identifier id, RewardType.Provider provider, Supplier<Icon> icon) {
        RewardType type = new RewardType(id, provider, icon);
        TYPES.put(id, type);
        return type;
    }

    public static RewardType get(Identifier id) {
        return TYPES.get(id);
    }
}
