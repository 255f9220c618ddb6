// Stand-in for FTB Quests (dev.ftb.mods.ftbquests): only what Entity Modifier calls. Not the mod's code.
package dev.ftb.mods.ftbquests.quest;

/** A quest inside a quest file. */
public class Quest {
    private final long id;
    private final BaseQuestFile file;

    public Quest(long id, BaseQuestFile file) {
        this.id = id;
        this.file = file;
    }

    public long getId() {
        return id;
    }

    public BaseQuestFile getQuestFile() {
        return file;
    }
}
