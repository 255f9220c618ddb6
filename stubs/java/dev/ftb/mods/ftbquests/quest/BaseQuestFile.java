// Stand-in for FTB Quests (dev.ftb.mods.ftbquests): only what Entity Modifier calls. Not the mod's code.
package dev.ftb.mods.ftbquests.quest;

/** The quest file; hands out ids for new quest objects. */
public class BaseQuestFile {
    private long lastId;

    public long newID() {
        return ++lastId;
    }
}
